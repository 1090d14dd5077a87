/*
 * Drives a user-facing update check. checkVersion starts an ASupdateVersion thread, whose result
 * comes back as a message to mHandler. For a network error or no update it shows a toast (unless
 * isBackground is set); for a new version it shows a dialog offering the download. The error and
 * no-update paths end with destroy, and so do both dialog buttons. destroy cancels the worker and
 * nulls activity, so later messages show nothing.
 */
package com.galdalix.browser.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.activity.Utils;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;

public class ASupdateAsist {
    private static final String TAG = "ASupdateAsist";

    private ASupdateVersion aSupdateVersion;

    private Activity activity;
    /**
     * When true, network errors and "already latest" stay silent; only the new-version dialog is
     * still shown.
     */
    private boolean isBackground = false;

    public ASupdateAsist(Activity activity,boolean isBackground) {
        this.activity = activity;
        this.isBackground = isBackground;
    }

    public void destroy() {
        if(aSupdateVersion != null) {
            aSupdateVersion.cancel();
            aSupdateVersion = null;
        }
        activity = null;
    }

    public void checkVersion() {
        // activity must still be set, so this cannot run after destroy. Only the application
        // context goes to the worker, so the thread never holds the activity.
        aSupdateVersion = new ASupdateVersion(activity.getApplicationContext(), mHandler);
        aSupdateVersion.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * messages are handled there. Building it on a thread without a looper throws.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {


                case ASupdateManager.NET_ERR_PROMPT: {
                    LogUtils.i(TAG, "NET_ERR_PROMPT");
                    if(isBackground == false && activity!=null) {
                        Toast.makeText(activity, R.string.zas_soft_update_netError,
                                Toast.LENGTH_SHORT).show();
                    }
                    // After destroy, activity is null and the worker is cancelled, so this
                    // instance shows nothing more.
                    destroy();
                }
                break;

                case ASupdateManager.NEW_VERSION_PROMPT: {
                    Bundle messageBundle = msg.getData();
                    startShowVersionInfoActivity(messageBundle);
                    LogUtils.i(TAG, "process NEW_VERSION_PROMPT");
                }
                break;

                case ASupdateManager.NO_NEW_VERSION_PROMPT: {
                    LogUtils.i(TAG, "NO_NEW_VERSION_PROMPT");
                    if(isBackground == false && activity!=null) {
                        Toast.makeText(activity, R.string.zas_new_version_now,
                                Toast.LENGTH_SHORT).show();
                    }
                    destroy();
                }
                break;

                default:
                    break;

            }

        }
    };



    /**
     * Reads the summary and apkDownloadUrl keys set by ASupdateManager; the summary goes on its
     * own line below the fixed update text.
     */
    private void startShowVersionInfoActivity(Bundle messageBundle) {
        if(activity == null) {
            return;
        }

        if(messageBundle == null) {
            LogUtils.i(TAG, "messageBundle is err");
            destroy();
            return;
        }

        final String apkDownloadUrl = messageBundle.getString("apkDownloadUrl");
        final String temp = messageBundle.getString("summary");

        CustomAlertDialog.Builder b=CustomAlertDialog.
                create(activity).
                setTitle(R.string.zas_update).
                setMessage(activity.getString(R.string.zas_update_content) + "\n" + temp).
                setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // activity is read when the button is clicked, and destroy runs only after
                        // the download has been handed off, so the reference is still set here.
                        Utils.downloadFile(activity,apkDownloadUrl,null,null);
                        destroy();
                    }
                }).
                        setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                destroy();
                            }
                        });

        b.show();
    }


}
