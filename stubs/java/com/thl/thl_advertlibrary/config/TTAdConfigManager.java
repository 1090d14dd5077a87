// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.config.TTAdConfigManager): hands out the Pangle SDK's manager (which has no ads).
package com.thl.thl_advertlibrary.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdConfigManager {

    public static TTAdManager init(Context context, String appId) {
        return TTAdSdk.getAdManager();
    }

    /** The ad SDK never asks for permissions here. */
    public static boolean checkCanRequestPermission(Context context) {
        return false;
    }
}
