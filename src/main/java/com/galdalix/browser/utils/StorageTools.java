/*
 * Finds a directory the app can write to without permissions.
 */
package com.galdalix.browser.utils;

import android.content.Context;

import com.common.tang.MyApplication;

import java.io.File;

public class StorageTools {

    /**
     * The app's own writable directory, preferring external app storage.
     */
    public static String getDirBasePath() {
        Context context = MyApplication.getContext();
        // getExternalFilesDir returns null when external storage is unavailable, and internal
        // files storage is the fallback.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The result of mkdirs is ignored, so an existing directory is fine.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
