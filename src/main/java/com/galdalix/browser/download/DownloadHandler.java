/*
 * Turns a WebView download request into a DownloadManager job. The file name is guessed from the
 * url, Content-Disposition and mime type, and it serves as both the notification title and the
 * saved file name under the app's external Downloads directory. The page's User-Agent and any
 * cookies for the url are copied onto the request, so the server sees the same session as the
 * page.
 */
package com.galdalix.browser.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.galdalix.browser.activity.setting.PreferenceManager;

/**
 * Hands a web download to Android's DownloadManager, which saves it in the app's download folder
 * and shows its own notification.
 */
public class DownloadHandler {

    public static void onDownloadStart(Activity activity, PreferenceManager manager, String url,
                                       String userAgent, String contentDisposition, String mimetype) {
        // Picks the name from Content-Disposition when present, else from the url and the mime
        // type's extension.
        String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        request.addRequestHeader("User-Agent", userAgent);
        // Cookies come from the WebView's store. An empty or null result adds no Cookie header.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookies)) {
            request.addRequestHeader("Cookie", cookies);
        }
        request.setTitle(name);
        // Saves into the Downloads directory under the app-specific external files dir, which is
        // not shared storage.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, name);
        // The notification stays visible while running and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
