/*
 * Shows short or long toasts through the application context in SystemContext, which must be set
 * first; call it from the main thread.
 */
package com.meltenix.imagepicker.utils;

import android.widget.Toast;

import com.meltenix.imagepicker.base.SystemContext;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(SystemContext.mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(SystemContext.mContext, msg, Toast.LENGTH_LONG).show();
    }
}
