/*
 * Forwards web view settings through the ISunSettings interface to a single WebSettings object
 * given at construction. Each setter passes its argument straight to the WebSettings method of the
 * same name, with no checks and no state of its own. Each call therefore takes effect at once on
 * the wrapped settings and on the web view that owns them.
 */
package com.galdalix.eg.impl;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdalix.eg.interfc.ISunSettings;

/**
 *
 * Sun's wrapper of WebSettings。
 * 将各项设置转发给内部的 WebSettings
 *
 */
public class SunSettings implements ISunSettings {

    /**
     * The only state, set once by the constructor and used by every setter, so it must not be
     * null.
     */
    private WebSettings sunSettings ;

    /**
     * Package-private, so instances are made inside the impl package; only the settings argument
     * is kept.
     */
    SunSettings(WebView sunView, WebSettings sunSettings) {
        this.sunSettings = sunSettings;
    }

    @Override
    public void setCacheMode(int mode) {
        // mode is one of the WebSettings LOAD_* constants, such as LOAD_DEFAULT or LOAD_NO_CACHE.
        sunSettings.setCacheMode(mode);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        sunSettings.setAppCacheEnabled(flag);
    }

    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        sunSettings.setAppCacheMaxSize(appCacheMaxSize);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        sunSettings.setAppCachePath(appCachePath);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        sunSettings.setDatabaseEnabled(flag);
    }

    @Override
    public void setDatabasePath(String databasePath) {
        sunSettings.setDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        sunSettings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        sunSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        sunSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        sunSettings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setUserAgentString(String ua) {
        // A null string makes WebSettings go back to its default user agent.
        sunSettings.setUserAgentString(ua);
    }

    @Override
    public void setDefaultFontSize(int size) {
        // WebSettings pins the size to the range 1 to 72.
        sunSettings.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        sunSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        sunSettings.setAllowContentAccess(allow);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        sunSettings.setAllowFileAccess(allow);
    }

    @Override
    public void setDefaultZoom(WebSettings.ZoomDensity zoom) {
        sunSettings.setDefaultZoom(zoom);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        sunSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        // Has an effect only while built-in zoom controls are enabled.
        sunSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        sunSettings.setGeolocationEnabled(flag);
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {
        sunSettings.setDefaultTextEncodingName(encoding);
    }

    @Override
    public void setPluginState(WebSettings.PluginState state) {
        sunSettings.setPluginState(state);
    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {
        sunSettings.setLightTouchEnabled(enabled);
    }

    @Override
    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm a) {
        sunSettings.setLayoutAlgorithm(a);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        sunSettings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        // Overview mode zooms out so the content fits the screen width, and it works together with
        // the wide viewport setting below.
        sunSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        sunSettings.setUseWideViewPort(use);
    }

    @Override
    public void setEnableSmoothTransition(boolean enable) {
        sunSettings.setEnableSmoothTransition(enable);
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        // When enabled, new windows are requested through the chrome client's onCreateWindow
        // instead of loading in place.
        sunSettings.setSupportMultipleWindows(support);
    }

    @Override
    public void setSaveFormData(boolean save) {
        sunSettings.setSaveFormData(save);
    }

    @Override
    public void setSavePassword(boolean save) {
        sunSettings.setSavePassword(save);
    }

    @Override
    public void setMinimumFontSize(int size) {
        sunSettings.setMinimumFontSize(size);
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        sunSettings.setMinimumLogicalFontSize(size);
    }

    @Override
    public void setTextZoom(int textZoom) {
        // A percentage: 100 keeps text at normal size, and 150 draws it one and a half times as
        // large.
        sunSettings.setTextZoom(textZoom);
    }

    @Override
    public void setMixedContentMode(int mode) {
        // Takes the WebSettings MIXED_CONTENT_* constants; the underlying method exists only from
        // API 21.
        sunSettings.setMixedContentMode(mode);
    }
}
