/*
 * Maps the browser's rotate-screen setting onto an activity's requested orientation and, while
 * that setting is AS_SYSTEM, keeps it in step with the system auto-rotate switch. The constructor
 * registers a ContentObserver on the accelerometer_rotation system setting and then applies the
 * current browser setting once. Each later change to the system setting re-applies the
 * orientation, but only when the browser setting is still AS_SYSTEM. destroy unregisters the
 * observer and drops the activity reference. The static helpers read the current configuration and
 * the display rotation to report which fixed orientation the screen is in, either as an
 * ActivityInfo constant or as a KEEP_* setting value.
 */
package com.galdalix.browser.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Surface;

import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.RotateScreenType;

public class OrientationMgr {
    private Activity parentActivity;
    /**
     * new Handler() binds to the constructing thread's Looper, so the observer must be built on a
     * thread that has one, normally the activity's UI thread, where onChange is then delivered.
     */
    private ContentObserver mSettingOrienObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The browser setting is read again on each change because the user may have left
            // AS_SYSTEM since registration; in that case the system switch is ignored.
            RotateScreenType state = BrowserSettings.getInstance().getRotateScreenState();
            if (state != RotateScreenType.AS_SYSTEM) {
                return;
            }
            if (state == RotateScreenType.AS_SYSTEM) {
                updateOrientation(parentActivity, RotateScreenType.AS_SYSTEM);
            }
        }
    };

    /**
     * Registration and the first orientation update both happen here, so the activity must already
     * be attached to its application.
     */
    public OrientationMgr(Activity activity) {
        parentActivity = activity;
        initOriConfig();
    }

    private void initOriConfig() {
        // Any exception from registration or from the first update is swallowed, leaving the
        // activity's orientation as it was.
        try {
            //注册重力感应变化监听
            parentActivity.getApplication().getContentResolver().
                    registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true, mSettingOrienObserver);

            // The AS_SYSTEM branch repeats updateOrientation's own AS_SYSTEM logic inline; every
            // other setting is delegated.
            if (BrowserSettings.getInstance().getRotateScreenState() != RotateScreenType.AS_SYSTEM) {
                RotateScreenType state = BrowserSettings.getInstance().getRotateScreenState();
                OrientationMgr.updateOrientation(parentActivity, state);
            } else {
                try {
                    // ACCELEROMETER_ROTATION equals 1 when system auto-rotate is on; SENSOR then
                    // lets the device turn, and any other value forces portrait.
                    if (Settings.System.getInt(parentActivity.getApplicationContext().getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION) == 1) {
                        parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                    } else {
                        parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The observer is unregistered before the fields are nulled; a second call finds
     * parentActivity null and skips the unregister.
     */
    public void destroy() {
        if (parentActivity != null) {
            parentActivity.getApplication().getContentResolver().unregisterContentObserver(mSettingOrienObserver);
        }
        mSettingOrienObserver = null;
        parentActivity = null;
    }

    /**
     * Each RotateScreenType maps to exactly one requested orientation; for example,
     * KEEP_REVERSE_LANDSCAPE gives REVERSE_LANDSCAPE, and FOLLOW_SYS gives FULL_SENSOR, which
     * allows all four rotations. A null activity, or a value that matches no branch, leaves the
     * orientation unchanged.
     */
    public static void updateOrientation(Activity activity, RotateScreenType mState) {
        if (activity == null) {
            return;
        }
        if (mState == RotateScreenType.AS_SYSTEM) {
            try {
                if (Settings.System.getInt(activity.getApplicationContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION) == 1) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } catch (Settings.SettingNotFoundException e) {
                // If the system setting cannot be read, only the stack trace is printed and no
                // orientation is requested.
                e.printStackTrace();
            }
        } else if (mState == RotateScreenType.LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (mState == RotateScreenType.PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mState == RotateScreenType.KEEP_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mState == RotateScreenType.KEEP_REVERSE_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (mState == RotateScreenType.KEEP_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (mState == RotateScreenType.KEEP_REVERSE_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (mState == RotateScreenType.FOLLOW_SYS){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * Combines the configuration's portrait or landscape with the display rotation. For example,
     * landscape at ROTATION_270 gives REVERSE_LANDSCAPE, and portrait at ROTATION_180 gives
     * REVERSE_PORTRAIT. Undefined or square configurations fall back to PORTRAIT.
     */
    public static int screenOrient(Activity activity) {
        int orient = activity.getResources().getConfiguration().orientation;
        int screenOrientation = 0;
        switch (orient) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Display.getRotation exists only from API 8, so older platforms cannot tell the
                // reversed variants apart and report plain landscape.
                if (Build.VERSION.SDK_INT < 8) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    // In landscape, ROTATION_0 and ROTATION_90 count as normal and ROTATION_180
                    // and ROTATION_270 as reversed.
                    if (rotation == Surface.ROTATION_0
                            || rotation == Surface.ROTATION_90) {
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else {
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                if (!(Build.VERSION.SDK_INT < 8)) {
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    // In portrait, ROTATION_90 or ROTATION_180 marks the screen reversed, while
                    // ROTATION_0 and ROTATION_270 keep PORTRAIT.
                    if (rotation == Surface.ROTATION_90
                            || rotation == Surface.ROTATION_180) {
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    }
                }
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        return screenOrientation;
    }

    /**
     * Uses the same rotation rules as screenOrient but returns the KEEP_* value that would lock
     * the current orientation when passed to updateOrientation. Unlike the landscape and portrait
     * cases, an undefined configuration returns plain PORTRAIT rather than KEEP_PORTRAIT.
     */
    public static RotateScreenType getKeepScreenOrientType(Activity activity) {
        int orient = activity.getResources().getConfiguration().orientation;
        RotateScreenType screenOrientation = RotateScreenType.PORTRAIT;
        switch (orient) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (Build.VERSION.SDK_INT < 8) {
                    screenOrientation = RotateScreenType.KEEP_LANDSCAPE;
                } else {
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation == Surface.ROTATION_0
                            || rotation == Surface.ROTATION_90) {
                        screenOrientation = RotateScreenType.KEEP_LANDSCAPE;
                    } else {
                        screenOrientation = RotateScreenType.KEEP_REVERSE_LANDSCAPE;
                    }
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                screenOrientation = RotateScreenType.KEEP_PORTRAIT;

                if (!(Build.VERSION.SDK_INT < 8)) {
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation == Surface.ROTATION_90
                            || rotation == Surface.ROTATION_180) {
                        screenOrientation = RotateScreenType.KEEP_REVERSE_PORTRAIT;
                    }
                }
                break;
            default:
                break;
        }
        return screenOrientation;
    }

}
