/*
 * Wraps an Android WebView so the rest of the browser can use it through the ISunView contract. A
 * WebViewClient and a WebChromeClient, installed during construction, pass each engine callback to
 * the registered ISunViewCb with this view as the source, and several of them also post
 * EvtSunViewLife events on the EventBus. Page flags are shared between those callbacks and
 * onTouchEvent: started, finished, the pending finish event, the last tap time and whether that
 * tap hit a link. Because of this, navigation decisions and deferred events depend on the order in
 * which touch and load callbacks arrive. Long presses go through requestFocusNodeHref and a
 * Handler that builds the context menu info returned by getContextMenuInfo. A simple security
 * level is tracked from loaded URLs, and the remaining methods adapt WebView sizes, snapshots and
 * back-forward limits to the interface.
 */
package com.galdalix.eg.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdalix.browser.evt.EvtPageMode;
import com.galdalix.browser.evt.EvtSunViewLife;
import com.galdalix.eg.dec.SunViewCbImpl;
import com.galdalix.eg.dec.SunViewContextMenuInfo;
import com.galdalix.eg.interfc.ExtData;
import com.galdalix.eg.interfc.ISSlHandler;
import com.galdalix.eg.interfc.ISunSettings;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewCb;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SunView extends SunViewBase {
    /**
     * Set once by destroy and never cleared. It makes destroy a one-shot call and is what
     * isDestroyed reports.
     */
    private boolean mDestroyed;
    private SunSettings sunSettings;
    private boolean mPageFinished;
    private boolean mPageStart;

    /**
     * True while the last ACTION_UP landed on an editable field. While it is true, onPageFinished
     * holds back its finish event until the user taps somewhere else.
     */
    private boolean m_inputStauts;
    /**
     * URL of the most recently finished page, kept so onTouchEvent can post the deferred finish
     * event for it.
     */
    private String mTempUrl;

    /**
     * Target of the forwarded engine callbacks. When it is null, each callback either does nothing
     * extra or falls back to the WebView default. destroy clears it.
     */
    private ISunViewCb sunViewClient;

    /**
     * Forwards chrome callbacks to sunViewClient, replacing the engine's WebView argument with
     * SunView.this.
     */
    class MyWebChromeClient extends WebChromeClient {

        public void onProgressChanged(WebView view, int newProgress) {
            if (sunViewClient != null) {
                sunViewClient.onProgressChanged(SunView.this, newProgress);
            }
            // Posted whether or not a client is registered, carrying state 5 and the progress
            // value.
            EventBus.getDefault().post(new EvtSunViewLife(SunView.this).setState(5).setProg(newProgress));
        }

        public void onReceivedTitle(WebView view, String title) {
            if (sunViewClient != null) {
                sunViewClient.onReceivedTitle(SunView.this, title);
            }
            // The title event carries state 4, with the URL explicitly set to null.
            EventBus.getDefault().post(new EvtSunViewLife(SunView.this).setState(4).setUrl(null).setTitle(title));
        }

        /**
         * The client's answer is returned as is, because the WebView only waits for
         * filePathCallback when true comes back. Without a client the base result is used.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            if (sunViewClient != null) {
                return sunViewClient.onShowFileChooser(SunView.this, filePathCallback, fileChooserParams);
            } else {
                return super.onShowFileChooser(webView,
                                               filePathCallback,
                                               fileChooserParams);
            }
        }

        /**
         * These three openFileChooser overloads do not override public WebChromeClient methods.
         * The one-argument form passes an empty accept type into this one, and the three-argument
         * form drops capture. Without a client nothing happens.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            if (sunViewClient != null) {
                sunViewClient.openFileChooser(SunView.this, uploadFile, acceptType);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileChooser(uploadFile, acceptType);
        }

        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (sunViewClient != null) {
                sunViewClient.onReceivedIcon(SunView.this, icon);
            }
        }

        public void onReceivedTouchIconUrl(WebView view, String url,
                                           boolean precomposed) {
            if (sunViewClient != null) {
                sunViewClient.onReceivedTouchIconUrl(SunView.this, url,
                                                     precomposed);
            }
        }

        /**
         * Lets the client supply the new window later, through WindowGenerateHandler. Without a
         * client, false is returned and no window is created.
         */
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            if (sunViewClient != null) {
                return sunViewClient.onCreateWindow(SunView.this, dialog, userGesture, new ISunView.WindowGenerateHandler() {

                    // Puts the supplied view into the transport carried by resultMsg, then
                    // dispatches the message so the engine attaches that view to the new window.
                    @Override
                    public void setSunView(ISunView sunView) {
                        ((WebView.WebViewTransport)resultMsg.obj).setWebView((WebView) sunView);
                        sendToTarget();
                    }

                    @Override
                    public void sendToTarget() {
                        // Message.getWhen stays 0 until the message is queued. This check
                        // therefore keeps resultMsg from being sent a second time when both
                        // setSunView and sendToTarget are called.
                        if (resultMsg.getWhen() == 0) {
                            resultMsg.sendToTarget();
                        }
                    }

                });
            }
            return false;
        }

        public void onCloseWindow(WebView window) {
            if (sunViewClient != null) {
                sunViewClient.onCloseWindow(SunView.this);
            }
        }

        @Override
        public void onRequestFocus(WebView view) {
            if (sunViewClient != null) {
                sunViewClient.onRequestFocus(SunView.this);
            }
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (sunViewClient != null) {
                sunViewClient.onShowCustomView(SunView.this, view, callback);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (sunViewClient != null) {
                sunViewClient.onGeolocationPermissionsShowPrompt(SunView.this, origin, callback);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (sunViewClient != null) {
                sunViewClient.onGeolocationPermissionsHidePrompt(SunView.this);
            }
        }

        public void onHideCustomView() {
            if (sunViewClient != null) {
                sunViewClient.onHideCustomView(SunView.this);
            }
        }

        /**
         * With a client, quota handling, including calling quotaUpdater, is left entirely to it.
         */
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            if (sunViewClient != null) {
                sunViewClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize,
                        totalQuota, quotaUpdater);
            } else {
                super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {

        }

    }

    /**
     * Forwards page-level callbacks. In shouldOverrideUrlLoading it also decides whether a
     * navigation goes to the client or stays in the WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reset for each load: the page is no longer finished and its finish event has not
            // been posted yet. isLoading reads mPageStart.
            mPageFinished = false;
            mJsLoad = false;
            mPageStart = true;
            if (sunViewClient != null) {
                sunViewClient.onPageStarted(SunView.this, url, favicon);
            }
            // State 1 marks the start; onPageFinished and stopLoading post states 2 and 3.
            EventBus.getDefault().post(new EvtSunViewLife(SunView.this).setState(1).setUrl(url));
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            if (sunViewClient != null) {
                sunViewClient.onScaleChanged(SunView.this, oldScale, newScale);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mPageFinished = true;
            mPageStart = false;
            if (sunViewClient != null) {
                sunViewClient.onPageFinished(SunView.this, url);
            }
            // Stored before the check below, so onTouchEvent can still post a deferred finish
            // event for this URL.
            mTempUrl = url;
            // If the user was typing in a field, mJsLoad stays false and the state 2 event waits.
            // Otherwise the event is posted now, and mJsLoad marks it as sent so the touch path
            // does not post it again.
            if (!m_inputStauts) {
                mJsLoad = true;
                EventBus.getDefault().post(new EvtSunViewLife(SunView.this).setState(2).setUrl(url));
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Captured first, so delta measures the time since the last ACTION_UP that
            // onTouchEvent recorded.
            long currentTime = System.currentTimeMillis();
            // A few fixed scheme strings and prefixes are consumed here by returning true. The
            // WebView never loads them and the client is not told.
            if (url.contains("jsmcc://")) {
                return true;
            }
            if (url.startsWith("baidu") || url.startsWith("dianping")) {
                return true;
            }
            // mLastTouchTime starts at Long.MAX_VALUE and is reset to it, so delta stays negative
            // until a real tap is recorded.
            long delta = currentTime - mLastTouchTime;
            if (url != null) {
                String scheme = Uri.parse(url).getScheme();
                // These external schemes go straight to the client, bypassing the tap timing. The
                // touch state is reset first so later redirects are not mistaken for taps. Without
                // a client they fall through to the checks below.
                if (scheme != null
                        && (scheme.equalsIgnoreCase("rtsp")
                        || scheme.equalsIgnoreCase("tel")
                        || scheme.equalsIgnoreCase("wtai")
                        || scheme.equalsIgnoreCase("intent"))) {
                    if (sunViewClient != null) {
                        mLastTouchTime = Long.MAX_VALUE;
                        mLastTouchIsAnchor = false;
                        return sunViewClient.shouldOverrideUrlLoading(SunView.this, url);
                    }
                }
            }
            // A secure page that navigates to anything other than an https, data or about URL is
            // downgraded to mixed. From any other state, the level is recomputed from the target
            // URL.
            if (mSecurityState == SecurityState.SECURITY_STATE_SECURE) {
                if (!URLUtil.isHttpsUrl(url) && !URLUtil.isDataUrl(url) && !URLUtil.isAboutUrl(url)) {
                    setSecurityLevel(SecurityState.SECURITY_STATE_MIXED, null);
                }
            } else {
                setSecurityLevel(null, url);
            }
            // On older API levels, a hit test inside a ten second window can also set the link
            // flag, covering taps that onTouchEvent did not mark.
            if (delta < 10000L && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                boolean isAnchor = false;
                HitTestResult result = view.getHitTestResult();
                if (result != null) {
                    isAnchor = isAnchorHit(result);
                }
                if (isAnchor && result.getExtra() != null) {
                    mLastTouchIsAnchor = true;
                }
            }
            // A navigation within one second of a tap counts as started by the user. Example: a
            // tap recorded at 10 000 ms and a navigation at 10 400 ms give delta 400, so the URL
            // is treated as a link tap.
            if (!mLastTouchIsAnchor && delta < 1000L && delta > 0) {
                mLastTouchIsAnchor = true;
            }
            if (sunViewClient != null) {
                // A navigation not tied to a tap tells the client the WebView will handle it, then
                // returns the base WebViewClient result, false, so the page loads in place. A tap
                // navigation goes to the client after the touch state is reset, so each recorded
                // tap is used by one navigation only.
                if (!mLastTouchIsAnchor) {
                    sunViewClient.preferInvokeWebkitShouldOverride();
                    return super.shouldOverrideUrlLoading(SunView.this, url);
                } else {
                    mLastTouchTime = Long.MAX_VALUE;
                    mLastTouchIsAnchor = false;
                    return sunViewClient.shouldOverrideUrlLoading(SunView.this, url);
                }
            }
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (sunViewClient != null) {
                sunViewClient.onLoadResource(SunView.this, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // An unsupported-scheme error on one specific scheme offers the URL to any activity
            // that can view it, tagged with this app's package as the browser application id. A
            // missing handler is ignored, and the client is notified either way.
            if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                Uri failUri = Uri.parse(failingUrl);
                if (failUri.getScheme().equalsIgnoreCase("taobao")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, failUri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.putExtra("com.android.browser.application_id", getContext().getPackageName());
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
            if (sunViewClient != null) {
                sunViewClient.onReceivedError(SunView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            if (sunViewClient != null) {
                return sunViewClient.shouldOverrideKeyEvent(SunView.this, event);
            } else {
                return super.shouldOverrideKeyEvent(view, event);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (sunViewClient != null) {
                sunViewClient.onReceivedHttpAuthRequest(SunView.this, handler, host, realm);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (sunViewClient != null) {
                sunViewClient.onReceivedSslError(SunView.this, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (sunViewClient != null) {
                sunViewClient.onFormResubmission(SunView.this, dontResend, resend);
            } else {
                super.onFormResubmission(view, dontResend, resend);
            }
        }

    }

    /**
     * Construct a new SunView.
     */
    public SunView(Context context) {
        this(context, null);
    }

    /**
     * Both public constructors end in the private three-argument one with the platform
     * webViewStyle default. That constructor runs initialize after the base view is built.
     */
    public SunView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    private SunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Tracked so the long-press handler shows a context menu only while the view is in a window.
     */
    private boolean mAttachedToWindow = false;

    @Override
    protected void onAttachedToWindow() {
        mAttachedToWindow = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttachedToWindow = false;
        super.onDetachedFromWindow();
    }

    /**
     * Largest width and height seen by onSizeChanged; these values only grow.
     */
    private int mContentWidth;
    private int mContentHeight;

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (mContentWidth < w) {
            mContentWidth = w;
        }
        if (mContentHeight < h) {
            mContentHeight = h;
        }
        // Every size change posts an EvtPageMode(true) event.
        EventBus.getDefault().post(new EvtPageMode(true));
    }

    private ISunView.OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Set the OnScrollChangedListener.
     *
     * @param listener
     */
    public void setOnScrollChangedListener(ISunView.OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Returns whatever the long-press handler built last. It is null until the first handled long
     * press.
     */
    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }

    /**
     * Called from the constructor, so getSunSettings creates the settings wrapper here.
     */
    private void initialize() {
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Scrollbars are turned off only when the style is inside-overlay.
        if (this.getScrollBarStyle() == View.SCROLLBARS_INSIDE_OVERLAY) {
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
        }
        setClickable(true);
        // Content-provider access is turned off, while file access, DOM storage and JavaScript are
        // turned on.
        this.getSunSettings().setAllowContentAccess(false);
        this.getSunSettings().setAllowFileAccess(true);
        this.getSunSettings().setDomStorageEnabled(true);
        this.getSunSettings().setJavaScriptEnabled(true);
        // Mixed content mode exists only from Lollipop on, hence the version check. Compatibility
        // mode lets some insecure subresources load on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSunSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // These calls reach WebView's own setWebViewClient and setWebChromeClient. The ISunViewCb
        // overload further down only stores the forwarding target.
        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    public void destroy() {
        // A second call returns at once.
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        // The clients and the long-press handler are dropped first, so no callback reaches this
        // object or its client during teardown.
        setWebChromeClient((WebChromeClient) null);
        setWebViewClient((WebViewClient) null);
        mContextHandler = null;
        // The view leaves its parent before super.destroy runs.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mOnScrollChangedListener = null;
        sunViewClient = null;
        super.destroy();
        // Cleared after super.destroy. From then on, the methods backed by refBase return 0 or
        // false, or do nothing.
        refBase = null;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs run script on the current page, so they leave the security level and
        // base URL unchanged. Any exception thrown by WebView.loadUrl is swallowed.
        if (url != null && !url.startsWith("javascript:")) {
            setSecurityLevel(null, url);
            mLoadBaseUrl = url;
        }
        try {
            super.loadUrl(url);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && !url.startsWith("javascript:")) {
            setSecurityLevel(null, url);
            mLoadBaseUrl = url;
        }
        try {
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Exception e) {
        }
    }

    /**
     * Loads a URL without recording it as the base URL.
     *
     * @param url
     */
    @Override
    public void loadSubUrl(String url) {
        // Unlike loadUrl, this updates the security level but keeps mLoadBaseUrl, and it does not
        // catch exceptions.
        setSecurityLevel(null, url);
        super.loadUrl(url);
    }

    /**
     * Whether the current page is in loading state.
     */
    public boolean isLoading() {
        // Set by onPageStarted and cleared by onPageFinished and stopLoading.
        return mPageStart;
    }

    /**
     * cancel any loading this SunView may be doing.
     */
    @Override
    public void stopLoading() {
        super.stopLoading();
        if (sunViewClient != null) {
            // Clients hear a cancel with a null URL, and a state 3 event is posted even when
            // nothing was loading.
            sunViewClient.onPageCanceled(this, null);
        }
        EventBus.getDefault().post(new EvtSunViewLife(this).setState(3).setUrl(null));
        mPageStart = false;
    }

    @Override
    public boolean canGoForward() {
        // An mBackForwardIndex of -1 means there is no limit. Otherwise forward navigation is
        // allowed only while the current entry is before the recorded one. With a recorded index
        // of 3, current index 2 defers to WebView and current index 3 returns false.
        WebBackForwardList list = copyBackForwardList();
        int current = list.getCurrentIndex();
        if (mBackForwardIndex < 0 || (current < mBackForwardIndex)) {
            return super.canGoForward();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // interceptTouchEvent and touchEvent get the first chance; a true result consumes the
        // event before WebView sees it.
        if (interceptTouchEvent(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /* (non-Javadoc)
     * @see android.webkit.WebView#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEvent(ev)) {
            return true;
        }

        // The raw screen coordinates of each press are kept to position the context menu.
        int action = (ev.getAction() & MotionEvent.ACTION_MASK);
        if (action == MotionEvent.ACTION_DOWN) {
            mLastRawX = ev.getRawX();
            mLastRawY = ev.getRawY();
        } else if (action == MotionEvent.ACTION_UP) {
            // On release, the hit test decides whether the tap was on a link;
            // shouldOverrideUrlLoading relies on that flag.
            HitTestResult result = getHitTestResult();
            if (result != null) {
                mLastTouchIsAnchor = isAnchorHit(result);
            }
            if (result != null) {
                if (result.getType() == HitTestResult.EDIT_TEXT_TYPE) {
                    // Tapping an editable field sets the typing flag. Tapping anywhere else clears
                    // it and, if the page has already finished without its event, posts the
                    // deferred state 2 event for mTempUrl.
                    m_inputStauts = true;
                } else {
                    m_inputStauts = false;
                    if (mPageFinished && !mJsLoad) {
                        mJsLoad = true;
                        EventBus.getDefault().post(new EvtSunViewLife(this).setState(2).setUrl(mTempUrl));
                    }
                }
            } else {
                m_inputStauts = false;
            }

            // The tap time is recorded only once the page has content.
            int contentHeight = getContentHeight();
            if (contentHeight > 0) {
                mLastTouchTime = System.currentTimeMillis();
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Wraps the check so that any exception from the hit test counts as not a link.
     */
    private boolean isAnchorHit(HitTestResult result) {
        boolean isAnchor = false;
        try {
            isAnchor = isAnchorHitProcess(result);
        } catch (Exception e) {
        }
        return isAnchor;
    }


    private boolean isAnchorHitProcess(HitTestResult result) {
        boolean isAnchor = false;
        if (result == null) return isAnchor;
        int type = result.getType();
        // Link-like hit types count, except in-page fragments that start with #. Any hit whose
        // extra starts with wtai: also counts. Example: ANCHOR_TYPE with extra #top returns false.
        if (type == HitTestResult.ANCHOR_TYPE
                || type == HitTestResult.EMAIL_TYPE
                || type == HitTestResult.GEO_TYPE
                || type == HitTestResult.PHONE_TYPE
                || type == HitTestResult.IMAGE_ANCHOR_TYPE
                || type == HitTestResult.SRC_ANCHOR_TYPE
                || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            isAnchor = true;
        }
        if (isAnchor && result.getExtra() != null) {
            String url = result.getExtra().toLowerCase();
            if (url.startsWith("#")) {
                isAnchor = false;
            }
        }

        if (!isAnchor && result.getExtra() != null) {
            String url = result.getExtra().toLowerCase();
            if (url.startsWith("wtai:")) {
                isAnchor = true;
            }
        }
        return isAnchor;
    }

    /**
     * Rebuilt by mContextHandler for each handled long press and returned by getContextMenuInfo.
     */
    private SunViewContextMenuInfo mContextMenuInfo;

    /**
     * Receives the message that requestFocusNodeHref fills in performLongClick; its data bundle
     * carries url, title and src for the pressed node.
     */
    private Handler mContextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = msg.getData().getString("url");
            String title = msg.getData().getString("title");
            String src = msg.getData().getString("src");
            HitTestResult blank = null;
            try {
                // A fresh hit test decides which kind of menu to build. If the test fails or
                // returns null, no menu is built.
                blank = getWebViewHitTestResult();
            } catch (Exception e) {
            }

            if (blank == null) {
                return;
            }
            int type = blank.getType();
            // For image hits, the hit test extra replaces src.
            if (type == HitTestResult.IMAGE_TYPE
                    || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                src = blank.getExtra();
            }
            // Any src takes the image branch, with msgWhat 1, and keeps the hit test result.
            // Images from bundled asset HTML get no menu.
            if (src != null) {
                if (src.startsWith("file:///android_asset/html")) {
                    return;
                }
                int msgWhat = 1;
                int type2 = 0;
                int x = (int) getLongPressX();
                int y = (int) getLongPressY();
                mContextMenuInfo = new SunViewContextMenuInfo(x, y, msgWhat, type2, 0, 0, 0, url, title, null, src, title, false);
                mContextMenuInfo.setHitTestResult(blank);
                if (mAttachedToWindow) {
                    showContextMenuProcess();
                }
                return;
            }
            // Link hits use msgWhat 0 and take the URL from the hit test when the bundle had none.
            // javascript:void(0) links get no menu.
            if (type == HitTestResult.ANCHOR_TYPE
                    || type == HitTestResult.SRC_ANCHOR_TYPE) {
                if (url == null) {
                    url = blank.getExtra();
                }
                if (url.equals("javascript:void(0)")) {
                    return;
                }
                int msgWhat = 0;
                int type2 = 0;
                int x = (int) getLongPressX();
                int y = (int) getLongPressY();
                mContextMenuInfo = new SunViewContextMenuInfo(x, y, msgWhat, type2, 0, 0, 0, url, title, null, src, title, false);
                if (mAttachedToWindow) {
                    showContextMenuProcess();
                }
                return;
            }
            // These types get no custom menu here.
            if (type == HitTestResult.EMAIL_TYPE
                    || type == HitTestResult.GEO_TYPE
                    || type == HitTestResult.PHONE_TYPE
                    || type == HitTestResult.EDIT_TEXT_TYPE) {
                return;
            }
            // Unknown hits build an empty menu info that holds only the press position.
            if (type == HitTestResult.UNKNOWN_TYPE) {
                int msgWhat = 0;
                int x = (int) getLongPressX();
                int y = (int) getLongPressY();
                mContextMenuInfo = new SunViewContextMenuInfo(x, y, msgWhat, 0, 0, 0, 0, null, null, null, null, null, false);
                if (mAttachedToWindow) showContextMenuProcess();
                return;
            }

        }
    };

    /**
     * Extra state kept per view; canFlingPage reads its fling flag.
     */
    ExtData mExtData = new ExtData();

    @Override
    public ExtData getExtData() {
        return mExtData;
    }

    /**
     * Any exception from showContextMenu is printed and otherwise ignored.
     */
    private void showContextMenuProcess() {
        try {
            showContextMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean performLongClick() {
        // Editable, geo, phone and email targets keep the default long click, as do failed hit
        // tests; unknown targets do nothing. For all other targets, requestFocusNodeHref sends the
        // node details to mContextHandler, which shows the menu later, so this method returns
        // false.
        HitTestResult result = null;
        try {
            result = getWebViewHitTestResult();
        } catch (Exception e1) {
        }

        if (result == null) {
            return super.performLongClick();
        }

        int type = result.getType();
        if (type == HitTestResult.EDIT_TEXT_TYPE
                || type == HitTestResult.GEO_TYPE
                || type == HitTestResult.PHONE_TYPE
                || type == HitTestResult.EMAIL_TYPE
        ) {
            return super.performLongClick();
        }
        if (type == HitTestResult.UNKNOWN_TYPE) {
            return false;
        }
        try {
            requestFocusNodeHref(mContextHandler.obtainMessage());
        } catch (Exception e) {
        }
        return false;
    }



    /*--------------------------other interface-------------------------*/
    private RefInvoke refBase = RefInvoke.getInstance(this);

    @Override
    public boolean isInScrollingContainer2() {
        // The methods ending in 2 delegate to refBase and fall back to false or 0 once destroy has
        // cleared it.
        if (refBase == null) return false;
        return refBase.isInScrollingContainer_Override();
    }

    @Override
    public boolean needsReload() {
        return false;
    }


    @Override
    public View toView() {
        return this;
    }

    @Override
    public int getTitleHeight2() {
        if (refBase == null) {
            return 0;
        }
        return refBase.getTitleHeight_Override();
    }

    @Override
    public int getVisibleTitleHeight() {
        return 0;
    }

    @Override
    public HitTestResult getWebViewHitTestResult() {
        return super.getHitTestResult();
    }

    @Override
    public int getSunViewType() {
        return 1;
    }

    @Override
    public boolean isHomePage() {
        return false;
    }

    @Override
    public int getContentWidth2() {
        if (refBase == null) return 0;

        // Widths that are not positive collapse to 0, which canFlingPage treats as unknown.
        int width = refBase.getContentWidth_Override();
        if (width > 0) return width;

        return 0;
    }

    @Override
    public int getBackgroundColor2() {
        if (refBase == null) return 0;
        return refBase.getBackgroundColor_Override();
    }

    @Override
    public void setBackgroundColor2(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public int contentToViewX2(int val) {
        if (refBase != null)
            return refBase.contentToViewX_Override(val);
        return 0;
    }

    @Override
    public int contentToViewY2(int val) {
        if (refBase != null)
            return refBase.contentToViewY_Override(val);
        return 0;
    }

    @Override
    public void stopScroll2() {
        if (refBase != null)
            refBase.stopScroll_Override();
    }

    @Override
    public void setWebViewClient(ISunViewCb client) {
        // Only stores the forwarding target; the WebView's own client stays the one installed by
        // initialize.
        sunViewClient = client;
    }

    @Override
    public ISunViewCb getSunViewClient() {
        // The first call creates and stores a default SunViewCbImpl, so after this call the inner
        // clients forward to it as well.
        if (sunViewClient == null) {
            sunViewClient = new SunViewCbImpl();
        }
        return sunViewClient;
    }

    @Override
    public ISunSettings getSunSettings() {
        // Created lazily around getSettings and then reused.
        if (sunSettings == null) {
            WebSettings webSettings = getSettings();
            sunSettings = new SunSettings(this, webSettings);
        }

        return sunSettings;
    }

    @Override
    public void onSecurityButtonClicked(ISSlHandler handler) {
        // Hands the WebView's certificate for the current page to the handler before asking it to
        // display it.
        handler.setSSLCerts(getCertificate());
        handler.showSSLCertificate();
    }

    private SecurityState mSecurityState = SecurityState.SECURITY_STATE_NOT_SECURE;

    @Override
    public int getSecurityLevel() {
        // Maps the tracked state to the integer codes 2, 3, 4 and 0; any unlisted state also gives
        // 0.
        switch (mSecurityState) {
            case SECURITY_STATE_SECURE:
                return 2;
            case SECURITY_STATE_MIXED:
                return 3;
            case SECURITY_STATE_BAD_CERTIFICATE:
                return 4;
            case SECURITY_STATE_NOT_SECURE:
            default:
                return 0;
        }
    }

    @Override
    public void setSecurityLevel(SecurityState state, String url) {
        if (state != null || url == null) {
            mSecurityState = state;
        } else if (URLUtil.isHttpsUrl(url)) {
            mSecurityState = SecurityState.SECURITY_STATE_SECURE;
        } else {
            mSecurityState = SecurityState.SECURITY_STATE_NOT_SECURE;
        }
    }


    /**
     * Link flag and time of the last tap, shared by onTouchEvent and shouldOverrideUrlLoading.
     * Long.MAX_VALUE means no tap is pending.
     */
    private boolean mLastTouchIsAnchor = false;
    private long mLastTouchTime = Long.MAX_VALUE;

    @Override
    public Bitmap getBitmap(int width, int height) {
        // A zero size returns null rather than asking Bitmap.createBitmap for an empty bitmap.
        if (width == 0 || height == 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int contentWidth = this.getWidth();
        int contentHeight = this.getHeight();
        if (contentWidth > 0 && contentHeight > 0) {
            // The canvas is scaled so the whole view fits the requested size. A 1080 by 1920 view
            // drawn into 270 by 480 uses 0.25 on both axes. If the view has not been measured yet,
            // it is drawn unscaled.
            float widthRatio = width / (float) contentWidth;
            float heightRatio = height / (float) contentHeight;
            canvas.scale(widthRatio, heightRatio);
        }
        draw(canvas);
        return bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        // Takes a snapshot at the view's own size, so no scaling applies; before layout the size
        // is 0 and the result is null.
        int width = this.getWidth();
        int height = this.getHeight();
        return getBitmap(width, height);
    }

    /**
     * Base URL recorded by loadUrl or setLoadBaseUrl.
     *
     * @return
     */
    @Override
    public String getLoadBaseUrl() {
        return mLoadBaseUrl;
    }

    @Override
    public void setLoadBaseUrl(String url) {
        mLoadBaseUrl = url;
    }

    /**
     * True once the finish event for the current page has been posted or is no longer pending; it
     * starts as true.
     */
    private boolean mJsLoad = true;
    private String mLoadBaseUrl = null;

    /**
     * Passing false records the current history index as the forward limit for canGoForward.
     * Passing true removes the limit.
     */
    public void lockBackForwardIndex(boolean lock) {
        if (lock) {
            mBackForwardIndex = -1;
        } else {
            WebBackForwardList list = copyBackForwardList();
            mBackForwardIndex = list.getCurrentIndex();
        }
    }

    private int mBackForwardIndex = -1;

    private float mLastRawX;
    private float mLastRawY;

    @Override
    public float getLongPressX() {
        return mLastRawX;
    }

    @Override
    public float getLongPressY() {
        return mLastRawY;
    }


    @Override
    public boolean flingPage(int flingDirection) {
        return false;
    }

    @Override
    public boolean isTempPageForDownload() {
        // An empty history means no page has been committed to this view yet.
        WebBackForwardList list = copyBackForwardList();
        int count = list.getSize();
        return count <= 0;
    }


    public void stopAudioPlay2() {
        if (refBase != null) {
            refBase.stopAudioPlay_Override();
        }
    }

    /**
     * if page can fling
     *
     * @param flingDirection fling direction, compared by sign
     * @return page can fling or not
     */
    @Override
    public boolean canFlingPage(int flingDirection) {

        // A set fling flag or an unknown content width always allows the fling.
        if (getExtData().getFlingState()) {
            return true;
        }
        int width = getContentWidth2();
        if (width == 0) {
            return true;
        }

        float scale = getScale();
        int visibleLeft = getScrollX();
        int visibleWidth = getWidth();
        // Positive directions are blocked at the left edge. Negative directions are blocked when
        // the visible right edge is within 5 pixels of the scaled content width. Example: width
        // 1000 at scale 1.5 gives 1500, so scrollX 421 plus a view width of 1080 gives 1501, above
        // 1495, and a negative fling returns false.
        if (visibleLeft == 0 && flingDirection > 0) {
            return false;
        }
        if (visibleLeft + visibleWidth > (int) (scale * width) - 5 && flingDirection < 0) {
            return false;
        }
        return true;
    }

}
