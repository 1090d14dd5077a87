package com.galdalix.browser.activity.setting;

/**
 * The browser's screen rotation setting, applied by OrientationMgr.
 */
public enum RotateScreenType {
    AS_SYSTEM,
    LANDSCAPE,
    PORTRAIT,
    KEEP_PORTRAIT,
    KEEP_REVERSE_PORTRAIT,
    KEEP_LANDSCAPE,
    KEEP_REVERSE_LANDSCAPE,
    FOLLOW_SYS
}
