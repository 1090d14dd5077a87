/*
 * The contract for one browser page view built on a WebView. It covers loading and history, saved
 * state, find, scroll and zoom geometry, snapshots, security state, settings and JavaScript
 * bridges, and toView returns the Android View to place in a layout. Page and window events go out
 * to the ISunViewCb set with setWebViewClient, and scroll changes go to an
 * OnScrollChangedListener. SunViewBase implements it and drives an ISunViewScroller from its View
 * hooks.
 */
package com.galdalix.eg.interfc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import java.util.Map;

public interface ISunView{
	
	/**
	 * These are plain int codes, not an enum, so the type system does not limit them to these
	 * three values.
	 */
	public static final int PAGE_TRANSITION_LINK = 0;
	public static final int PAGE_TRANSITION_TYPED = 1;
	public static final int PAGE_TRANSITION_START_PAGE =  6;

	/**
	 * setSecurityLevel takes this enum together with a URL, but getSecurityLevel returns an int.
	 */
	public enum SecurityState{
	    SECURITY_STATE_NOT_SECURE,
	    SECURITY_STATE_SECURE,
	    SECURITY_STATE_MIXED,
	    SECURITY_STATE_BAD_CERTIFICATE
	}

	public static interface OnScrollChangedListener{
		public void onScrollChanged(int l ,int t, int oldl, int oldt);
	}
	
	/**
	 * An instance is passed to ISunViewCb.onCreateWindow as its resultMsg argument; setSunView
	 * takes the new view.
	 */
	public static interface WindowGenerateHandler{
		void setSunView(ISunView wv);
		void sendToTarget();
	}
	
	/**
	 * SunViewBase calls each of these methods from its matching hook. initSunView runs when the
	 * scroller is installed, draw runs after the WebView draws, and destroy runs before the view
	 * drops its reference.
	 */
	public static interface ISunViewScroller{
		public void draw(ISunView v,Canvas c);
		public void onLayout2(boolean changed, int l, int t, int r, int b);
		public void onSizeChanged2(int w, int h, int ow, int oh);
		public void onScrollChanged2(ISunView v,int l, int t, int oldl, int oldt);
		public boolean interceptTouchEvent(ISunView v,MotionEvent ev);
		public boolean touchEvent(ISunView v,MotionEvent ev);
		public void setVerticalScrollbarPosition(int position);
		public void pause(ISunView v);
		public void destroy();
		public void initSunView(ISunView v);
	}
	
	public View toView();
	public String getUrl();
	public String getLoadBaseUrl();
	public void setLoadBaseUrl(String url);
	
	public WebView.HitTestResult getWebViewHitTestResult();
	public void setWebViewClient(ISunViewCb client);
	
	public void setOnScrollChangedListener(OnScrollChangedListener l);
	public void setSecurityLevel(SecurityState level,String url);
	public int getSecurityLevel();
	public void onSecurityButtonClicked(ISSlHandler handler);
	
	public void pauseTimers();
	public void resumeTimers();
	public void findNext(boolean forward);
	public void clearCache(boolean includeDiskFiles);
	
	public void setDownloadListener(DownloadListener listener);
	public void setNetworkAvailable(boolean networkUp);
	public String getTitle();
	public Bitmap getBitmap();
	public Bitmap getBitmap(int maxWidth,int maxHeight);
	public void stopLoading();
	public void stopAudioPlay2();
	public void stopScroll2();
	/**
	 * getScrollX, getScrollY, scrollTo, getWidth, getHeight, requestFocus and getContext are
	 * already public on View, so a WebView subclass meets them without new code.
	 */
	public int getScrollX();
	public int getScrollY();
	public void scrollTo(int x,int y);
	public void setBackgroundColor2(int color);
	public int getBackgroundColor2();
	public int getSunViewType();
	public int getProgress();
	public boolean isHomePage();
	public boolean isTempPageForDownload();
	public void setMapTrackballToArrowKeys(boolean setflag);
	public void freeMemory();
	
	public boolean requestFocus();
	public boolean pageUp(boolean a);
	public boolean pageDown(boolean b);
	public boolean isDestroyed();
	public void destroy();
	public void removeJavascriptInterface(String interfaceName);
	public Picture capturePicture();
	public boolean canGoBack();
	public void goBack();
	public boolean canGoForward();
	public void goForward();
	public boolean canGoBackOrForward(int index);
	public void goBackOrForward(int index);
	public boolean isInScrollingContainer2();
	public ISunSettings getSunSettings();
	public void setScrollbarFadingEnabled(boolean setflag);
	public void setScrollBarStyle(int style);
	public WebBackForwardList saveState(Bundle bundle);
	public void reload();
	public void loadUrl(String url);
	public void loadUrl(String url,Map<String, String> headers);
	public void loadSubUrl(String urlString);
	public void postUrl(String url, byte[] postData);
	public void lockBackForwardIndex(boolean lock);
	public WebBackForwardList restoreState(Bundle bundle);
	public void onPause();
	public void onResume();
	public void findAllAsync(String findString);
	public boolean showFindDialog(String text,boolean setflag);
	
	public float getLongPressX();
	public float getLongPressY();
	public float getScale();
	
	public int contentToViewX2(int docWidth);
	public int contentToViewY2(int docHeight);
	public int getWidth();
	public int getHeight();
	public int getContentHeight();
	public int getVisibleTitleHeight();
	public int getTitleHeight2();
	public int getContentWidth2();

	public Bitmap getFavicon();
	public Context getContext();
	
	/**
	 * These two are protected on View, so an implementation has to override them as public to
	 * satisfy this interface.
	 */
	public int computeVerticalScrollRange() ;
	public int computeVerticalScrollOffset();
	public void clearView();
	
	/**
	 * SunViewBase treats a null argument here as removing the current scroller.
	 */
	public void setWebViewFastScroller(ISunViewScroller scroller);
	
	public boolean onTouchEvent(MotionEvent ev);
	public boolean canFlingPage(int dir);
	public boolean flingPage(int dir);
	
	public void addJavascriptInterface(Object obj,String name);
	
	public boolean needsReload();
	/**
	 * SunViewBase ignores the encode flag and returns the same result as getUrl().
	 */
	public String getUrl(boolean encode);
	public ExtData getExtData();
	public ISunViewCb getSunViewClient();
}
