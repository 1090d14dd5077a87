/*
 * Applies one brightness rule to every registered window. Registering stores a window once and
 * applies the rule straight away, notifyChanged re-applies it to all windows after the night state
 * changes, and unregistering stops further updates. The list keeps strong references until a
 * window is unregistered.
 */
package com.galdalix.browser.activity.setting;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.galdalix.browser.night.NightManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screen brightness of the browser's windows: dimmed in night mode, the system's
 * otherwise.
 */
public class BrightPresenter {
    private static final float NIGHT_BRIGHTNESS = 0.3f;
    private static BrightPresenter sInstance;

    private final List<Window> mWindows = new ArrayList<>();

    public static synchronized BrightPresenter getInstance() {
        if (sInstance == null) {
            sInstance = new BrightPresenter();
        }
        return sInstance;
    }

    public void registWindow(Activity activity, Window window) {
        // Registering a window again adds no duplicate, but the rule is still applied to it.
        if (!mWindows.contains(window)) {
            mWindows.add(window);
        }
        apply(window);
    }

    public void unregistWindow(Window window) {
        mWindows.remove(window);
    }

    public void notifyChanged() {
        for (Window window : mWindows) {
            apply(window);
        }
    }

    private void apply(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // In night mode the brightness is 0.3 of full. Otherwise BRIGHTNESS_OVERRIDE_NONE hands
        // control back to the system setting.
        params.screenBrightness = NightManager.isNight()
                ? NIGHT_BRIGHTNESS : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }
}
