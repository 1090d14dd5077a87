/*
 * The callback contract for a sun view. It merges page-load, error, SSL, HTTP auth and key events,
 * in the style of WebViewClient, with progress, window, geolocation, custom view, icon, title and
 * file chooser events, in the style of WebChromeClient. Most callbacks receive the ISunView
 * instead of a WebView, so a handler can work through the interface alone. It is installed through
 * ISunView.setWebViewClient and returned by getSunViewClient.
 */
package com.galdalix.eg.interfc;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

public interface ISunViewCb {

	public void onPageStarted(ISunView view, String url, Bitmap favicon) ;
	public void onPageCanceled(ISunView view, String url);
	public void onPageFinished(ISunView view, String url) ;
	public void onLoadResource(ISunView view, String url);
	public boolean shouldOverrideUrlLoading(ISunView view, String url);
	public boolean shouldOverrideKeyEvent(ISunView view, KeyEvent event);
	/**
	 * The final modifiers on these parameters are not part of the signature, so implementers need
	 * not repeat them.
	 */
	public void onReceivedHttpAuthRequest(final ISunView view,final HttpAuthHandler handler, final String host, final String realm) ;
	public void onFormResubmission(ISunView view, Message dontResend,Message resend);
	public void onReceivedSslError(ISunView view, SslErrorHandler handler,SslError error);
	public void onReceivedError(ISunView view, int errorCode,String description, String failingUrl);
	
	public void onProgressChanged(ISunView view, int newProgress);
	public void onGeolocationPermissionsHidePrompt(ISunView view);
	public void onGeolocationPermissionsShowPrompt(ISunView view, String origin,GeolocationPermissions.Callback callback);
	public void onCloseWindow(ISunView view);
	public void onRequestFocus(ISunView view);
	/**
	 * Unlike most callbacks here, this one gets no view argument; it gets only the quota figures
	 * and the updater to call.
	 */
	public void onExceededDatabaseQuota(String url,String databaseIdentifier,long quota,long estimatedDatabaseSize,long totalQuota,WebStorage.QuotaUpdater quotaUpdater);
	/**
	 * Window creation gets a WindowGenerateHandler instead of an android.os.Message, so the new
	 * ISunView is handed back through setSunView.
	 */
	public boolean onCreateWindow(ISunView view, boolean isDialog, boolean isUserGesture,ISunView.WindowGenerateHandler resultMsg);
	public void onHideCustomView(ISunView view);
	public void onShowCustomView(ISunView view, View customView,WebChromeClient.CustomViewCallback customViewCallback);
	public void onReceivedIcon(ISunView view, Bitmap icon);
	public void onReceivedTitle(ISunView view, String title);

	public void onReceivedTouchIconUrl(ISunView view, String url, boolean precomposed);
	/**
	 * There are two file chooser callbacks: this one returns several Uri values and gets
	 * WebChromeClient.FileChooserParams, while openFileChooser returns a single Uri and gets the
	 * accept type as a plain string.
	 */
	public boolean onShowFileChooser(ISunView view,
			ValueCallback<Uri[]> uploadMsg,
			WebChromeClient.FileChooserParams fileChooserParams);
	
    public void openFileChooser(ISunView view,ValueCallback<Uri> uploadMsg,String acceptType); 
    
    public void onScaleChanged(ISunView view, float oldScale, float newScale);
    public void onViewEdit(ISunView view);
    public void preferInvokeWebkitShouldOverride();
}
