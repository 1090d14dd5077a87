/*
 * Application start-up. After RootApp's onCreate it sets the server address, then creates the
 * Dagger component and injects this object. It then initialises the utility, image-loading,
 * database and download modules, registers the connectivity receiver and starts the advert SDK.
 * The server address set here lands in static fields that other screens read later.
 */
package com.common.tang;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.Utils;
import com.db.DaoMgr;
import com.di.AppDi;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.app.MyImageDownloader;
import com.galdalix.browser.service.BootBroadcastReceiver;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvania.picmanager.base.RootApp;
import com.sellevio.ZDown;
import com.tang.project.config.MyServiceConfig;
import com.thl.commonframe.config.AppConfig;

import javax.inject.Inject;

/**
 * The app's Application: the vault's start-up (RootApp) plus the server address, the Dagger
 * component, the download module and the SDKs.
 */
public class MyApplication extends RootApp {
    /**
     * Filled by MyApplication_MembersInjector during inject(this); it is null before that.
     */
    @Inject
    BrowserSettings browserSettings;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A system property named app.server.url, when set, takes the place of the server_base_url
        // string resource.
        initServer(System.getProperty("app.server.url", getString(R.string.server_base_url)));
        // Runs after initServer, so MyServiceConfig.BASE_URL already holds the address when the
        // component is built.
        AppDi.getInstance().create(this);
        AppDi.getInstance().getAppComponent().inject(this);
        Utils.init(this);
        // Images are fetched through MyImageDownloader instead of the loader's default downloader.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new MyImageDownloader(this)).build());
        DaoMgr.init(this);
        ZDown.init(this);
        // Since Android 7 network changes reach only receivers registered at run time.
        registerReceiver(new BootBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        KsAdSDK.init(this, new SdkConfig.Builder().appId(getString(R.string.ks_app_id))
                .appName(getString(R.string.app_name)).build());
    }

    /**
     * One address serves the business API and the app's web pages.
     */
    private static void initServer(String baseUrl) {
        // Every page address is baseUrl followed by a relative path, so baseUrl must end in "/";
        // for example, base "X/" gives "X/web/agreement.html".
        MyServiceConfig.BASE_URL = baseUrl;
        AppConfig.url_agreement = baseUrl + "web/agreement.html";
        AppConfig.url_private = baseUrl + "web/private.html";
        AppConfig.vip_server = baseUrl + "web/vip_server.html";
        AppConfig.vip_private = baseUrl + "web/vip_private.html";
    }
}
