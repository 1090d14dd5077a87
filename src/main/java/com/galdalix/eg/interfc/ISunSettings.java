/*
 * A setter-only settings facade whose method names and types follow android.webkit.WebSettings,
 * including its LayoutAlgorithm, PluginState and ZoomDensity types. A caller gets one through
 * ISunView.getSunSettings. The interface has no getters, so a caller that needs a current value
 * has to track it itself.
 */
package com.galdalix.eg.interfc;

import android.webkit.WebSettings;

public  interface ISunSettings {
	
	public void setBuiltInZoomControls(boolean enabled);
	public void setJavaScriptEnabled(boolean flag);
	public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm l);
	public void setPluginState(WebSettings.PluginState state);
	public void setSaveFormData(boolean save);
	public void setSavePassword(boolean save);
	public void setLoadWithOverviewMode(boolean overview);
	public void setDatabasePath(String databasePath);
	public void setDatabaseEnabled(boolean flag);
	public void setDomStorageEnabled(boolean flag);
	public void setGeolocationEnabled(boolean flag);
	public void setAppCacheEnabled(boolean flag);
	/**
	 * The app cache path, size and enable switch are three separate calls, and this interface sets
	 * no required order between them.
	 */
	public void setAppCachePath(String appCachePath) ;
	public void setAppCacheMaxSize(long appCacheMaxSize);
	public void setUseWideViewPort(boolean use) ;
	public void setMinimumLogicalFontSize(int minimumLogicalFontSize);
	public void setSupportMultipleWindows(boolean support) ;
	public void setGeolocationDatabasePath(String databasePath) ;
	public void setDefaultZoom(WebSettings.ZoomDensity zoom);
	public void setJavaScriptCanOpenWindowsAutomatically(boolean flag);
	public void setMinimumFontSize(int minimumFontSize);
	public void setDefaultFontSize(int defaultFontSize);
	public void setDefaultFixedFontSize(int defaultFixedFontSize);
	public void setDefaultTextEncodingName(String defaultTextEncoding);
	public void setEnableSmoothTransition(boolean enable);
	/**
	 * The cache mode is a raw int with no enum to constrain it, and so is the mixed content mode
	 * below.
	 */
	public void setCacheMode(int mode);
	public void setLightTouchEnabled(boolean enabled);
	public void setDisplayZoomControls(boolean enabled);
	public void setTextZoom(int textZoom);
	public void setLoadsImagesAutomatically(boolean flag);
	/**
	 * The user agent is replaced as a whole string, with no partial update.
	 */
	public void setUserAgentString(String ua);
	public void setMixedContentMode(int mode);
	public void setAllowFileAccess(boolean enable);
	public void setAllowContentAccess(boolean a);
}
