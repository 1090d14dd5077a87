// Stand-in for the app's native bridge (com.ormholy.web.WebBridge, libwebport): the scripts and interface names are hidden in a native library that is not here, so every method answers null (no script, no name).
package com.ormholy.web;

public class WebBridge {

    public static String getHistoryName() {
        return null;
    }

    public static String loadHistorySrc() {
        return null;
    }

    public static String getPageName() {
        return null;
    }

    public static String loadPageSrc() {
        return null;
    }

    public static String getSlideName() {
        return null;
    }

    public static String loadSlideSrc() {
        return null;
    }

    public static String getNightModeSrc() {
        return null;
    }

    public static String getCancelSrc() {
        return null;
    }
}
