/*
 * Gives the browser a plain FrameLayout that meets the ISunView contract without any web engine,
 * so non-web pages can sit where a web view would. Only a few members keep state. loadUrl and
 * loadSubUrl record the URL that both getUrl variants return, and setWebViewClient stores the
 * callback that stopLoading notifies and that subclasses read through getSunViewClient. getBitmap
 * renders the view itself, while the navigation queries answer false, the numeric getters 0 and
 * the object getters null, and the remaining commands do nothing.
 */
package com.galdalix.eg.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galdalix.eg.interfc.ExtData;
import com.galdalix.eg.interfc.ISSlHandler;
import com.galdalix.eg.interfc.ISunSettings;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewCb;

import java.util.Map;

/**
 *
 * Sun's extend of WebView。
 * it do nothing，只能进行加载url、销毁view的操作，以及返回void、空、FALSE响应
 */
public class ExtSunView extends FrameLayout implements ISunView{

    /** 当前的url */
    private String mUrl = "";
    /** 处理其它事件的 */
    private ISunViewCb sunViewClient;
    /** 额外的属性数据, null != mExtData */
    ExtData mExtData = new ExtData();


    /**
     * Constructor for creation from code; the AttributeSet constructor below serves inflation from
     * XML.
     */
    public ExtSunView(Context context) {
        super(context);
    }

    public ExtSunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void destroy() {
        // After this, stopLoading reports to no client and getUrl returns null instead of the
        // initial empty string.
        sunViewClient = null;
        mUrl = null;
    }

    @Override
    public void setWebViewClient(ISunViewCb client) {
        this.sunViewClient = client;
    }

    @Override
    public ISunViewCb getSunViewClient() {
        return this.sunViewClient;
    }

    @Override
    public void loadUrl(String url) {
        // Only records the URL and fetches nothing; ErrView calls this after queueing its own
        // client notification.
        mUrl = url;
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {

    }

    @Override
    public void loadSubUrl(String url) {
        // Handled the same way as loadUrl: the URL is stored and nothing else happens.
        mUrl = url;
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {

    }

    @Override
    public String getUrl() {
        // Returns the initial empty string before any load, the last stored URL after one, and
        // null after destroy.
        return mUrl;
    }

    @Override
    public String getUrl(boolean tmp) {
        // The flag is not read; the result is the same as getUrl().
        return mUrl;
    }

    @Override
    public ExtData getExtData() {
        // The same instance created along with the view on every call, so data one caller puts on
        // it is seen by every other caller.
        return this.mExtData;
    }

    @Override
    public boolean isTempPageForDownload() {
        return false;
    }

    @Override
    public void stopLoading() {
        if (null != sunViewClient) {
            // The page argument is null because this view never loads a page; with no client set,
            // the call does nothing.
            sunViewClient.onPageCanceled(this, null);
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public void goBack() {

    }

    /**
     * No history is kept, so each back and forward check here answers false and the matching moves
     * do nothing.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return false;
    }

    @Override
    public void goBackOrForward(int steps) {

    }

    @Override
    public void lockBackForwardIndex(boolean disable) {

    }

    @Override
    public void goForward() {

    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public boolean isHomePage() {
        return false;
    }

    @Override
    public Bitmap getBitmap(int cx, int cy) {
        Bitmap vb = null;
        // Before layout the size is 0 and the scale factors below would have a zero divisor, so
        // null is returned instead.
        if (0 == getWidth() || 0 == getHeight()) {
            return vb;
        }
        // A zero target size stands for the view's own size in that direction.
        if (cx == 0) {
            cx = getWidth();
        }
        if (cy == 0) {
            cy = getHeight();
        }

        vb = Bitmap.createBitmap(cx, cy, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(vb);
        // Maps the view's whole area onto the target; a 1080x1920 view asked for cx=540 and cy=0
        // uses cy=1920 and scales by 0.5 horizontally and 1.0 vertically.
        canvas.scale((float) cx / getWidth(), (float) cy / getHeight());
        draw(canvas);
        return vb;
    }

    /**
     * 通过此方法调用 getBitmap(int cx, int cy) 避免参数影响
     */
    @Override
    public Bitmap getBitmap() {
        // Passing the current size gives a one-to-one copy, with both scale factors equal to 1.
        return getBitmap(getWidth(), getHeight());
    }

    @Override
    public View toView() {
        return this;
    }

    @Override
    public int getSunViewType() {
        // Base type value, which ErrView overrides with its own.
        return 1;
    }

    @Override
    public String getTitle() {
        // No page title here; subclasses that show content, such as ErrView, supply their own.
        return null;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {

    }

    @Override
    public ISunSettings getSunSettings() {
        return null;
    }

    @Override
    public void setOnScrollChangedListener(ISunView.OnScrollChangedListener osc) {

    }

    @Override
    public void setWebViewFastScroller(ISunView.ISunViewScroller trans) {

    }

    @Override
    public void setMapTrackballToArrowKeys(boolean setMap) {

    }

    @Override
    public void addJavascriptInterface(Object object, String name) {

    }

    @Override
    public void removeJavascriptInterface(String name) {

    }

    @Override
    public String getLoadBaseUrl() {
        return null;
    }

    @Override
    public void setLoadBaseUrl(String url) {

    }

    @Override
    public boolean isDestroyed() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void freeMemory() {

    }

    @Override
    public void findAllAsync(String find) {

    }

    @Override
    public void findNext(boolean forward) {

    }

    @Override
    public boolean showFindDialog(String text, boolean showIme) {
        return false;
    }

    @Override
    public int getVisibleTitleHeight() {
        return 0;
    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public Picture capturePicture() {
        return null;
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        return null;
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        return null;
    }

    @Override
    public boolean needsReload() {
        return false;
    }

    @Override
    public void resumeTimers() {

    }

    @Override
    public void pauseTimers() {

    }

    @Override
    public void onSecurityButtonClicked(ISSlHandler handler) {

    }

    @Override
    public void setSecurityLevel(SecurityState state, String issuedTo) {

    }

    @Override
    public int getSecurityLevel() {
        return 0;
    }

    @Override
    public void clearView() {

    }

    @Override
    public void clearCache(boolean includeDiskFiles) {

    }

    @Override
    public void postUrl(String url, byte[] postData) {

    }

    @Override
    public WebView.HitTestResult getWebViewHitTestResult() {
        return null;
    }

    @Override
    public float getLongPressX() {
        return 0;
    }

    @Override
    public float getLongPressY() {
        return 0;
    }

    @Override
    public int contentToViewX2(int x) {
        return 0;
    }

    @Override
    public int contentToViewY2(int y) {
        return 0;
    }

    @Override
    public int getContentWidth2() {
        return 0;
    }

    @Override
    public void setBackgroundColor2(int color) {

    }

    @Override
    public void stopAudioPlay2() {

    }

    @Override
    public boolean isInScrollingContainer2() {
        return false;
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public void stopScroll2() {

    }

    @Override
    public int getTitleHeight2() {
        return 0;
    }

    @Override
    public int getBackgroundColor2() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public boolean flingPage(int direction) {
        return false;
    }

    @Override
    public boolean pageUp(boolean top) {
        return false;
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return false;
    }

    @Override
    public boolean canFlingPage(int direction) {
        return false;
    }

    /**
     * Widens View's protected method to public while still returning FrameLayout's own scroll
     * range.
     */
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * Widens the scroll offset method the same way, with the value unchanged.
     */
    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }
}
