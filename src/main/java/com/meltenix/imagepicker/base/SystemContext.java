/*
 * Holds the application context set by init; mContext stays null until init runs.
 */
package com.meltenix.imagepicker.base;

import android.content.Context;

/**
 * 图片库使用的全局 Context，由 Application 初始化
 */
public class SystemContext {
    public static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
