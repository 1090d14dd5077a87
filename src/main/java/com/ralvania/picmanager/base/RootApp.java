/*
 * Application class that sets up the LitePal database, the image picker's context and the advert
 * library at startup. It sets the SPUtils background password flag to true in back2App and to
 * false in leaveApp, and holds a process-wide scan-finished flag.
 */
package com.ralvania.picmanager.base;

import android.app.Activity;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.utils.SPUtils;

import com.meltenix.imagepicker.base.SystemContext;
import com.rx.img.R;
import com.thl.thl_advertlibrary.config.AdvertConfig;

import org.litepal.LitePal;

public class RootApp extends App {
    /**
     * Static and in memory only, so it reads false until setScanFinishStatus is called in this
     * process.
     */
    private static boolean mIsScanFinish;

    public static void setScanFinishStatus(boolean isScanFinish) {
        mIsScanFinish = isScanFinish;
    }

    public static boolean getScanServiceStatus() {
        return mIsScanFinish;
    }

    @Override
    protected void initDatabaseAndOtherPlugin() {
        LitePal.initialize(this);
        SystemContext.init(this);

        AdvertConfig.appName = getResources().getString(R.string.app_name);
        // The advert library needs appName to be set before initAdvert runs.
        AdvertConfig.initAdvert(this, "privacyalbum",false);
    }

    @Override
    protected void back2App(Activity activity) {
        super.back2App(activity);
        SPUtils.setBackgroundShowPwdSate(this, true);
    }

    @Override
    protected void leaveApp(Activity activity) {
        super.leaveApp(activity);
        SPUtils.setBackgroundShowPwdSate(this, false);
    }
}
