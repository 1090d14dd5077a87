package com.galdalix.browser.utils;

public class PageTool {
    /**
     * The url the page history gives to the home page (SunViewHisList.addHome).
     */
    public static final String HOME_URL = "homeUrl";

    public static boolean isHomePage(String url) {
        return HOME_URL.equals(url);
    }
}
