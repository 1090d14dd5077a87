/*
 * Keeps album cover choices in a private SharedPreferences file through the application context,
 * one string per key. Writes use apply, and clearThumb removes the key so that getThumb falls back
 * to its default.
 */
package com.meltenix.imagepicker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltenix.imagepicker.base.SystemContext;

/**
 * 相册封面：键为相册路径的 MD5，值为封面条目的 MD5 名
 */
public class ThumbMd5Util {
    private static final String FILE_NAME = "thumb_md5";

    public static String getThumb(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveThumb(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void clearThumb(String key) {
        prefs().edit().remove(key).apply();
    }

    private static SharedPreferences prefs() {
        return SystemContext.mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
