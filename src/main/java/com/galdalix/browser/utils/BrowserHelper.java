package com.galdalix.browser.utils;

import android.view.View;

import com.galdalix.browser.view.toolbar.UrlInputView;

public class BrowserHelper {

    public static void setViewOverScrollNever(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Escapes a value for "like ? escape '/'": the escape char itself and the wildcards % and _.
     */
    public static String sqliteEscape(String keyWord) {
        return keyWord.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }

    /**
     * True when the screen y falls on the location bar; the bar then takes the focus, as the tap
     * meant.
     */
    public static boolean isLocationBarClick(UrlInputView locationBar, int y) {
        if (locationBar == null || !locationBar.isShown()) {
            return false;
        }
        int[] location = new int[2];
        locationBar.getLocationOnScreen(location);
        if (y < location[1] || y >= location[1] + locationBar.getHeight()) {
            return false;
        }
        locationBar.startEditing();
        return true;
    }
}
