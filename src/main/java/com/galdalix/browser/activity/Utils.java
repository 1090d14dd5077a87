package com.galdalix.browser.activity;

import android.app.Activity;

import com.sellevio.ZDown;

public class Utils {
    /**
     * Hands the url to the download module, which asks the user and then downloads it.
     */
    public static void downloadFile(Activity activity, String url, String userAgent, String mimetype) {
        ZDown.downFileCustom(activity, url, mimetype, null, 0, userAgent);
    }
}
