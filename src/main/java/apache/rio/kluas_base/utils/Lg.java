/*
 * Writes debug-level messages to the Android log under the tag "Lg" or a given tag; a null message
 * is logged as "null".
 */
package apache.rio.kluas_base.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class Lg {
    private static final String TAG = "Lg";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
