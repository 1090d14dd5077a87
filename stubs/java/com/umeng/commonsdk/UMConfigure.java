// Stand-in for Umeng analytics (com.umeng.commonsdk.UMConfigure): an outside analytics service; nothing is sent, the settings are only kept.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return sLogEnabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        if (sLogEnabled) Log.d("UMConfigure", "preInit appKey=" + appKey + " channel=" + channel);
    }
}
