/*
 * Sorts connectivity into Wi-Fi, mobile or none whenever a connectivity broadcast arrives, and
 * tells the download service only when that class changes. Every other broadcast it receives is
 * passed to BootIntentService to be handled off the main thread. The last class is kept in a
 * static field shared by all receiver instances, so the comparison carries over from one broadcast
 * to the next within the same process.
 */
package com.galdalix.browser.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.blankj.utilcode.util.LogUtils;
import com.sellevio.DownloadIntentService;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BootBroadcastReceiver";

    public static final int STATUS_ERROR = 0;
    public static final int STATUS_MOBILE = 1;
    public static final int STATUS_WIFI = 2;


    /**
     * Last status reported. It starts at STATUS_ERROR, so a first check that finds no connection
     * sends nothing, while a first check that finds Wi-Fi or mobile does.
     */
    private static int mStatus = STATUS_ERROR;

    public static void handleNetworkChanege(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        State mobile = null, wifi = null;
        try {
            // If getNetworkInfo returns null or throws, the exception is swallowed and the state
            // stays null, so that network counts as disconnected.
            wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        } catch (Exception e) {
        }
        try {
            mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        } catch (Exception e) {
        }

        int tempStatus = STATUS_ERROR;

        // Wi-Fi wins when both are connected: if wifi and mobile are both CONNECTED, the result is
        // STATUS_WIFI.
        if (wifi != null && State.CONNECTED == wifi) {
            tempStatus = STATUS_WIFI;
        } else if (mobile != null && State.CONNECTED == mobile) {
            tempStatus = STATUS_MOBILE;
        }

        conMan.getActiveNetworkInfo();

        if (mStatus != tempStatus) {
            LogUtils.d(TAG, "android.net.conn.CONNECTIVITY_CHANGE");

            if (tempStatus == STATUS_WIFI) {
                LogUtils.e(TAG, "android.net.conn.CONNECTIVITY_CHANGE wifi");
            }
            DownloadIntentService.netWorkChanged(context, tempStatus);
        }
        // Stored even when unchanged, so the next broadcast compares against the latest class.
        mStatus = tempStatus;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            handleNetworkChanege(context);
        }else{
            BootIntentService.processBroadcastIntent(context, intent);
        }
    }
}
