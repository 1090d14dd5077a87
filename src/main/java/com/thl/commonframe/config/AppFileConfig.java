package com.thl.commonframe.config;

import android.content.Context;

import java.io.File;

/**
 * The app's own folder for files it writes.
 */
public class AppFileConfig {
    public static File rootDir;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        rootDir = base != null ? base : context.getFilesDir();
        rootDir.mkdirs();
    }
}
