/*
 * Records a named analytics event through MobclickAgent, using the application context from
 * MyApplication.
 */
package cn.shijihaiwai.browser.config;

import com.common.tang.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events of the app.
 */
public class UmengConstant {

    public static void addBuriedPoint(String event) {
        MobclickAgent.onEvent(MyApplication.getContext(), event);
    }
}
