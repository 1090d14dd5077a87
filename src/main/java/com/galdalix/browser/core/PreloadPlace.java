/*
 * Loads a page ahead of time in a separate view for a tab, so the tab can later take that view
 * over. The constructor gets a view factory and the JS plugin source through injection, creates
 * the view, and installs callbacks that track the page's URL and finished state. Completion can
 * arrive from onPageFinished, doDOMContentLoaded or doWindowLoaded. The mPageFinished flag lets
 * only the first of these run doPageFinished until the next onPageStarted resets it. When this is
 * the next-page preload and the tab still shows its original URL, doPageFinished hands the view to
 * PreloadMode for read mode or adds it to the tab's history list.
 */
package com.galdalix.browser.core;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.di.AppDi;
import com.galdalix.browser.jsplugin.JsNightPlugin;
import com.galdalix.browser.jsplugin.JsPluginCenter;
import com.galdalix.browser.night.NightManager;
import com.galdalix.browser.preload.PreloadMode;
import com.galdalix.eg.dec.SunViewCbImpl;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;

import javax.inject.Inject;

public class PreloadPlace {
    // 提供给下一页面使用的控件
    private ISunView mWebView;
    private com.galdalix.browser.core.Tab mDeskToCommitOn;
    private String mOrigUrl;
    private String mUrl;
    private boolean mIsNext = false;
    private boolean mPageFinished = false;
    private ISunView mTitelWebView;
    private String mTitelUrl;

    private boolean mPageFinishedReceived;

    @Inject
    ISunViewFac webViewFactory;
    @Inject
    JsPluginCenter jsPluginCenter;

    public PreloadPlace(com.galdalix.browser.core.Tab t) {
        // Injection must come first, because webViewFactory is an injected field used on the next
        // line.
        AppDi.getInstance().getAppComponent().inject(this);
        mWebView = webViewFactory.createSunView();

        mWebView.setWebViewClient(new SunViewCbImpl() {
            @Override
            public void onPageStarted(ISunView view, String url, Bitmap favicon) {
                mTitelWebView = view;
                mTitelUrl = url;
                mPageFinished = false;
            }

            @Override
            public void onReceivedTitle(ISunView view, String title) {
                if (view != null) {
                    mTitelWebView = view;
                    if (view.getUrl() != null) {
                        mTitelUrl = view.getUrl();
                    }
                }
                // The plugin JavaScript is injected again on every title callback, so each page
                // loaded in this view receives it.
                view.loadUrl("javascript:" + jsPluginCenter.getJsSrc(true));

            }

            @Override
            public void onPageFinished(ISunView view, String url) {
                if (!mPageFinished) {
                    doPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(ISunView view, int errorCode, String description,
                                        String failingUrl) {
                if (PreloadMode.getInstance() == null){
                    return;
                }

                // The error page is shown only when the tab still shows the URL it had at
                // construction, this preload is the next page, and read mode is possible.
                if (mOrigUrl.equals(mDeskToCommitOn.getUrl()) && mIsNext
                        && PreloadMode.getInstance().canDoReadMode()) {
                    PreloadMode.getInstance().SetPreloadFinish(false);
                    PreloadMode.getInstance().showErrorPreloadNextPage(mDeskToCommitOn.getSunView());
                }
            }
        });

        mDeskToCommitOn = t;
        // mOrigUrl snapshots the tab's URL at construction; both error handling and doPageFinished
        // compare against it to detect that the tab has moved on.
        mOrigUrl = t.getUrl();
        mPageFinishedReceived = false;
    }

    public void setNextFlag(boolean b) {
        mIsNext = b;
    }

    // Preloading page
    public void stopPreLoad() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    public void destroy() {
        if (mWebView != null) {
            // The view is destroyed only if the tab does not already hold it. After
            // commitPrefetch, mWebView is null, so nothing is destroyed.
            if (mDeskToCommitOn != null && !mDeskToCommitOn.existWebView(mWebView)) {
                webViewFactory.destroySunView(mWebView);
            }
            mWebView = null;
        }
    }

    public String getPrefetchedUrl() {
        return mUrl;
    }

    public ISunView getView() {
        return mWebView;
    }

    public void doNightMode(boolean bNight) {
        if (mDeskToCommitOn != null && mWebView != null) {
            JsNightPlugin.startSetNightMode(mWebView, bNight);
        }
    }

    public void prefetchUrl(String url, int synclogin) {
        // A repeat request for the current URL is ignored, so mUrl advances only when a load is
        // actually started.
        if (!url.equals(mUrl) && mWebView != null) {
            mWebView.loadUrl(url);
            mUrl = url;
        }
    }

    public boolean setDesk(com.galdalix.browser.core.Tab desk) {
        mDeskToCommitOn = desk;
        return true;
    }

    /**
     * Clears the view reference after handing this object to the tab, so a later destroy leaves
     * the view alone.
     */
    public boolean commitPrefetch() {
        mDeskToCommitOn.importPrefetchDesk(this);
        mWebView = null;
        return true;
    }

    public void addInstantViewByIndex() {
        mDeskToCommitOn.addPreloadViewToHistoryList(mWebView);
    }

    public boolean didReceivePageFinished() {
        return mPageFinishedReceived;
    }

    public boolean didPageFinished() {
        return mPageFinished;
    }

    /**
     * These are fallbacks that finish the page using the view and URL recorded by onPageStarted or
     * onReceivedTitle; they do nothing before any page has started.
     */
    public void doDOMContentLoaded() {
        if (!mPageFinished && (mTitelWebView != null)) {
            doPageFinished(mTitelWebView, mTitelUrl);
        }
    }

    public void doWindowLoaded() {
        if (!mPageFinished && (mTitelWebView != null)) {
            doPageFinished(mTitelWebView, mTitelUrl);
        }
    }

    /**
     * In read mode, a URL equal to LastOfNextPageUrl ends prefetching instead of preparing read
     * mode again. Otherwise the view is made dark when night mode is on, styled, and appended to
     * the tab's history. mPageFinishedReceived is set whether or not either branch ran.
     */
    private void doPageFinished(ISunView webViewCore, String url) {

        mPageFinished = true;

        if (PreloadMode.getInstance() != null
                && mOrigUrl.equals(mDeskToCommitOn.getUrl()) && PreloadMode.canPreload() && mIsNext) {
            if (PreloadMode.getInstance().canDoReadMode()
                    && mDeskToCommitOn.currentPageCanDoReadMode()) {
                if (!PreloadMode.IsCancelPreload()) {
                    if (!url.equals(PreloadMode.getInstance().LastOfNextPageUrl())) {
                        PreloadMode.getInstance().readyReadMode(url, true, mWebView,
                                mDeskToCommitOn.getSunView());
                    } else {
                        PreloadMode.getInstance().DoEndprefectchNextPage(mDeskToCommitOn.getSunView());
                    }
                }

            } else {
                if (NightManager.isNight()){
                    JsNightPlugin.startSetNightMode(mWebView, true);
                }

                PreloadMode.getInstance().setNextPageBgColorByJs(mDeskToCommitOn.getSunView());
                PreloadMode.getInstance().setSelectTemp(mWebView, url);
                mDeskToCommitOn.addPreloadViewToHistoryList(mWebView);
            }
        }

        mPageFinishedReceived = true;

        Bundle bundle = new Bundle();
        bundle.putInt("tabId", mDeskToCommitOn.getId());
        bundle.putString("url", getView() != null ? getView().getUrl() : "");
    }
}
