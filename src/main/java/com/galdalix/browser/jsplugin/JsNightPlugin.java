/*
 * Applies or removes a night-mode script in a web view. Each instance follows lifecycle events for
 * its own view and injects the script at states 2, 3 and 4, and on progress events above 20 unless
 * the view is already marked as night mode. The static methods do the injection and let other code
 * switch the mode directly. Both scripts come from WebBridge on first use and are cached in static
 * fields that every view shares.
 */
package com.galdalix.browser.jsplugin;

import com.galdalix.browser.evt.EvtSunViewLife;
import com.galdalix.browser.night.NightManager;
import com.galdalix.eg.interfc.ISunView;
import com.ormholy.web.WebBridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JsNightPlugin {
    /**
     * Each cache stays null while WebBridge returns null, so it is asked again on the next call.
     */
    private static String mSrc;
    private static String mCancelSrc;

    private ISunView mWebView = null;

    public JsNightPlugin(ISunView view) {
        mWebView = view;
        EventBus.getDefault().register(this);
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewLifeEvt(EvtSunViewLife evt) {
        if (evt.getSunView() != mWebView)
            return;
        switch (evt.getState()) {
            case 4:
                doIniNightMode(evt.getSunView());
                break;
            case 2:
            case 3:
                doEndNightMode(evt.getSunView());
                break;
            case 5:
                // The night flag in the view's extra data stops repeated progress events from
                // injecting the script again.
                if (evt.getProg() > 20) {
                    if (mWebView.getExtData().isNightMode())
                    {
                        return;
                    }
                    else {
                        doNightMode(mWebView);
                    }
                }
        }
    }

    /**
     * Reports false instead of throwing when loading fails.
     */
    private static boolean loadJs(ISunView view, String url) {
        try {
            view.loadUrl(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected static void doIniNightMode(ISunView view) {
        doNightMode(view);
    }


    protected static void doEndNightMode(ISunView view) {
        doNightMode(view);
    }

    /**
     * Turning on does nothing unless NightManager reports night; turning off clears the flag of
     * any non-null view, even when no cancel script is available.
     */
    public static void startSetNightMode(final ISunView webView, boolean isNigntMode) {
        if (isNigntMode) {
            doNightMode(webView);
        } else {
            cancelNightMode(webView);
        }
    }

    /**
     * Injects as a javascript: URL and then marks the view; returns without marking when it is not
     * night, the view is null or no script could be loaded.
     */
    private static void doNightMode(ISunView view) {
        if (!NightManager.isNight())
            return;

        if (view == null) {
            return;
        }
        if (view.getUrl() == null) {
            view.getLoadBaseUrl();
        }
        loadSrc(null);
        if (mSrc == null) {
            return;
        }
        view.loadUrl("javascript:" + mSrc);
        view.getExtData().setNightMode(true);
    }

    private static void loadSrc(String url) {
        if(mSrc==null )
        {
            mSrc = WebBridge.getNightModeSrc();
        }
    }


    private static void cancelNightMode(ISunView view) {
        if (view == null) {
            return;
        }
        if(mCancelSrc==null )
        {
            mCancelSrc = WebBridge.getCancelSrc();
        }

        if (mCancelSrc != null) {
            loadJs(view, mCancelSrc);
        }
        view.getExtData().setNightMode(false);
    }


}
