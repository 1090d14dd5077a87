/*
 * Sets an activity's status bar colour and chooses light or dark status bar icons from the
 * background's brightness. newInstance wraps the activity, and setStatusBarColor returns the
 * instance for chaining. setTextColor sets the icon mode and returns the colour that text on that
 * bar should use. setLightStatusBar is also used by the translucent helper.
 */
package com.thl.framework.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar and picks a readable text colour for it.
 */
public class StatusBarDefaultUtils {
    private final Activity activity;

    private StatusBarDefaultUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarDefaultUtils newInstance(Activity activity) {
        return new StatusBarDefaultUtils(activity);
    }

    public StatusBarDefaultUtils setStatusBarColor(int color) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds,
        // so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        return this;
    }

    /**
     * Dark text on a light background, white text on a dark one; returns the chosen colour.
     */
    public int setTextColor(int bgColor) {
        // Weighted brightness from 0 to 255. Pure white gives 255, which is above 186, so icons
        // turn dark and black is returned. A mid grey of 128 gives 128, so icons stay light and
        // white is returned.
        double luminance = 0.299 * Color.red(bgColor) + 0.587 * Color.green(bgColor) + 0.114 * Color.blue(bgColor);
        boolean light = luminance > 186;
        setLightStatusBar(activity.getWindow(), light);
        return light ? Color.BLACK : Color.WHITE;
    }

    static void setLightStatusBar(Window window, boolean light) {
        // The light status bar flag exists from API 23 (M) on; on older versions nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
