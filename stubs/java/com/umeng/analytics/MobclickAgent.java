// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): an outside analytics service; page visits and events are only written to the log when Umeng's log is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {

    public static void onResume(Context context) {
        if (UMConfigure.isDebugLog()) Log.d("MobclickAgent", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        if (UMConfigure.isDebugLog()) Log.d("MobclickAgent", "onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        if (UMConfigure.isDebugLog()) Log.d("MobclickAgent", "onEvent " + eventId);
    }
}
