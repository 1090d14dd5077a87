/*
 * Factory layer that picks the kind of sun view from the low byte of a creation flag: home and
 * error pages are built locally from the parent activity context, and anything else comes from the
 * base factory and is then given a fast scroller, scroll and zoom defaults, managed settings and
 * JavaScript plugins. destroySunView undoes the settings and plugin registration for type 1 views
 * before passing the view on. setParentActivity must run before a home or error page is made,
 * since mContext comes from it.
 */
package com.galdalix.eg.dec;

import android.content.pm.PackageManager;
import android.view.View;

import com.di.AppDi;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.jsplugin.JsPluginCenter;
import com.galdalix.browser.utils.BrowserHelper;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.galdalix.eg.dec.scroller.SunViewScroller;
import com.galdalix.eg.erpage.ErrView;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;

import javax.inject.Inject;

public class SunViewFacWrapper extends SunViewFacDeco {
    @Inject BrowserSettings browserSettings;
    @Inject JsPluginCenter jsPluginCenter;

    public SunViewFacWrapper(ISunViewFac base) {
        super(base);
        // Fills the injected fields now, before any create or destroy call uses them.
        AppDi.getInstance().getAppComponent().inject(this);
    }

    @Override
    public ISunView createSunView() {
        // Flag 1 has low byte 1, so the default is the web view path.
        return createSunView(1);
    }

    // The low byte of the flag selects the view type: 2 = home page, 4 = error page, otherwise a web view
    @Override
    public ISunView createSunView(int creFlag) {
        ISunView v = null;
        // Only the low eight bits count: 0x0102 gives 2 and a home page, while 0x0201 gives 1 and
        // the base path.
        int viewType = (creFlag & 0xff);
        if(viewType == 2){
            v = new HomePageView(mContext);
        }else if(viewType == 4){
            v = new ErrView(mContext);
        }else{
            v = super.createSunView(creFlag);
            if(v != null){
                v.setWebViewFastScroller(SunViewScroller.createSunViewFastScroller(v.getContext()));
                initSunViewSettings(v);
                BrowserHelper.setViewOverScrollNever(v.toView());
                jsPluginCenter.loadPlugins(v);
            }
        }
        return v;
    }

    @Override
    public void destroySunView(ISunView view) {
        // Only type 1 views had settings and plugins registered, so only they are unregistered.
        if(view!=null && view.getSunViewType() == 1) {
            browserSettings.stopManagingSettings(view.getSunSettings());
            jsPluginCenter.unloadPlugins(view);
        }
        super.destroySunView(view);
    }

    private void initSunViewSettings(ISunView v) {
        v.setScrollbarFadingEnabled(true);
        v.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        v.setMapTrackballToArrowKeys(false); // use trackball directly

        ((View) v).setVerticalScrollBarEnabled(true);
        ((View) v).setHorizontalScrollBarEnabled(true);
        v.getSunSettings().setBuiltInZoomControls(true);
        // Zoom controls are only shown on devices without multitouch support
        PackageManager pm = v.getContext().getPackageManager();
        boolean isSupportsMultiTouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH) ||
                pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        boolean mDisplayZoomControls = !isSupportsMultiTouch;
        v.getSunSettings().setDisplayZoomControls(mDisplayZoomControls);
        // Registered after the local defaults are applied; destroySunView stops managing these
        // settings.
        browserSettings.startManagingSettings(v.getSunSettings());
    }

}
