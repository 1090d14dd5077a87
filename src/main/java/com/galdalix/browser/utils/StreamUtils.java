/*
 * Closes a resource, ignoring null and IOException.
 */
package com.galdalix.browser.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed; runtime exceptions still propagate.
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
