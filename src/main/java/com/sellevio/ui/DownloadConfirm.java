/*
 * The constructor builds and shows the dialog itself, so creating an instance is the whole use and
 * nothing needs to be kept. isLockAppEnabled is a separate static check that reports whether the
 * device is in lock task mode.
 */
package com.sellevio.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;
import android.webkit.URLUtil;

import com.sellevio.ZDown;

import cn.shijihaiwai.browser.R;

/**
 * Asks before a web download: shows the file name and size; confirming starts the task in the
 * app's download folder.
 */
public class DownloadConfirm {

    public DownloadConfirm(Activity activity, String url, String userAgent, String contentDisposition,
                           String mimetype, String referer, long contentLength) {
        // guessFileName builds the name from the Content-Disposition header, the URL and the MIME
        // type.
        String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
        // A length of zero or less, which is how an unknown size arrives, shows the unknown-size
        // text.
        String size = contentLength > 0 ? Formatter.formatFileSize(activity, contentLength)
                : activity.getString(R.string.download_size_unknown);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.download_confirm_title)
                .setMessage(activity.getString(R.string.download_confirm_message, name, size))
                .setPositiveButton(R.string.download_confirm_ok, (dialog, which) -> {
                    // Starts the service, then queues the task in the app-specific Downloads
                    // folder under the guessed name.
                    ZDown.startDownService();
                    ZDown.startDown(url, activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                            .getAbsolutePath(), name, mimetype);
                })
                .setNegativeButton(R.string.download_confirm_cancel, null)
                .show();
    }

    public static boolean isLockAppEnabled(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // getLockTaskModeState exists only from API 23, so older versions report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }
}
