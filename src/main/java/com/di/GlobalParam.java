/*
 * Shared holder for the application and the current browser activity, kept as one instance by the
 * component.
 */
package com.di;

import com.common.tang.MyApplication;
import com.galdalix.browser.activity.MainActivity;

public class GlobalParam {


    private MyApplication app;

    /**
     * Null until setBrowserActivity is called.
     */
    private MainActivity activity;

    public GlobalParam(MyApplication app) {
        this.app = app;
    }

    public void setBrowserActivity(MainActivity activity) {
        this.activity = activity;
    }

    public MainActivity getActivity() {
        return this.activity;
    }


    public boolean isNight() {
        return true;
    }
}
