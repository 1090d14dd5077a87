/*
 * Makes an activity's status bar transparent, with the layout extending beneath it. The caller
 * picks dark or light icons through StatusBarDefaultUtils.setLightStatusBar, which does nothing
 * below API 23.
 */
package com.thl.framework.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets the content draw under a transparent status bar.
 */
public class StatusBarTransluteUtils {
    private final Activity activity;

    private StatusBarTransluteUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarTransluteUtils newInstance(Activity activity) {
        return new StatusBarTransluteUtils(activity);
    }

    public StatusBarTransluteUtils setStatusBarTransparent() {
        Window window = activity.getWindow();
        // The translucent flag is cleared because, while it is set, it overrides the colour given
        // to setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Keeps the existing flags. LAYOUT_FULLSCREEN lets content draw under the bar, and
        // LAYOUT_STABLE keeps the insets fixed.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        return this;
    }

    public void setTextBlack(boolean black) {
        StatusBarDefaultUtils.setLightStatusBar(activity.getWindow(), black);
    }
}
