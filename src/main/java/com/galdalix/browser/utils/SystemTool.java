/*
 * Static helpers that ask Android system services about the app and the device: whether any active
 * network exists, whether the Wi-Fi or mobile network is in the CONNECTED state, the version code
 * of the app's own package, and whether the app's own process is ranked as background. Each method
 * gets its service from the given Context on every call and keeps no state, so the calls can come
 * in any order.
 */
package com.galdalix.browser.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import java.util.List;

public class SystemTool {

    /**
     * 判断是否有网络连接
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNetworkConnectionPresent(Context context) {
        // getSystemService may give null, and that case falls through to return false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            // Only the presence of an active network is tested here; its state is not checked,
            // unlike in the two methods below.
            return (networkinfo != null);
        }
        return false;
    }


    /*
     * 判断wifi是否连接
     */
    public static boolean isWifiNetworkConnect(Context context) {
        boolean isConnected = false;
        // Any exception, for example a NullPointerException when getNetworkInfo returns null
        // because the device has no Wi-Fi, is caught and reported as not connected.
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            State mWifi = wifiNetworkInfo.getState();
            if (mWifi == null) {
                return false;
            }
            // Only CONNECTED counts; CONNECTING, DISCONNECTED and the other states all leave the
            // result false.
            if (mWifi == State.CONNECTED) {
                isConnected = true;
            }
        } catch (Exception e) {
            isConnected = false;
        }
        return isConnected;
    }


    /**
     * 判断移动网络是否连接
     *
     * @return boolean
     */
    public static boolean isMobileNetWorkConnect(Context context) {
        boolean isConnected = false;
        // This is the same pattern as the Wi-Fi check, applied to TYPE_MOBILE: any exception
        // thrown on the way gives false.
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            State mobile = gprs.getState();
            if (mobile == null) {
                return false;
            }
            if (mobile == State.CONNECTED) {
                isConnected = true;
            }
        } catch (Exception e) {
            isConnected = false;
        }
        return isConnected;
    }

    /**
     * 获取本地版本号
     */
    public static int getLocalVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Flags 0 asks for no extra package data, since only versionCode is read.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            // When the package lookup fails, the result is 0, the same value as the initial
            // default.
            versionCode = 0;
        }

        return versionCode;
    }


    /**
     * Returns true only when the first process whose name equals the package name has importance
     * IMPORTANCE_BACKGROUND. Any other importance, or no such process in the list, gives false.
     */
    public static boolean isBackground(Context c) {
        ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(c.getPackageName())) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
