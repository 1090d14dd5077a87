/*
 * Default callback set for a sun view, answering each page, window and prompt event with a fixed,
 * passive choice. Most notifications are no-ops. Where a handler or callback is passed in, it is
 * settled at once so the page does not wait: credential and certificate requests are cancelled,
 * file pickers get no file, storage quota is left unchanged and form resubmission is refused. Key
 * filtering decides which keys stay with the host instead of going to the page.
 */
package com.galdalix.eg.dec;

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

import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewCb;

public class SunViewCbImpl implements ISunViewCb {

    @Override
    public boolean shouldOverrideUrlLoading(ISunView view, String url) {
        return false;
    }

    @Override
    public void onReceivedError(ISunView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onReceivedHttpAuthRequest(ISunView view, HttpAuthHandler handler, String host, String realm) {
        // Cancelling refuses the login prompt; no credentials are ever supplied.
        handler.cancel();
    }

    @Override
    public void onReceivedSslError(ISunView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load instead of proceeding.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideKeyEvent(ISunView view, KeyEvent event) {
        // Returns true for system, call, camera and volume keys, and for Ctrl with Tab, W or F4,
        // so those keys are kept from the page; for example Ctrl+W yields true, while a bare W
        // yields false and reaches the page.
        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_CALL
                || keyCode == KeyEvent.KEYCODE_ENDCALL
                || keyCode == KeyEvent.KEYCODE_POWER
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_CAMERA
                || keyCode == KeyEvent.KEYCODE_FOCUS
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || (event.isCtrlPressed() && (keyCode == KeyEvent.KEYCODE_TAB
                || keyCode == KeyEvent.KEYCODE_W
                || keyCode == KeyEvent.KEYCODE_F4));
    }

    @Override
    public void preferInvokeWebkitShouldOverride() {

    }

    @Override
    public void onPageCanceled(ISunView view, String userCanceledUrl) {

    }

    @Override
    public void onPageStarted(ISunView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(ISunView view, String url) {

    }

    @Override
    public void onLoadResource(ISunView view, String url) {

    }

    @Override
    public boolean onShowFileChooser(ISunView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // False tells the caller that no chooser was shown, so filePathCallback is left unused
        // here.
        return false;
    }

    @Override
    public void openFileChooser(ISunView view, ValueCallback<Uri> filePathCallback, String acceptType) {
        // Passing null completes the request with no file chosen.
        filePathCallback.onReceiveValue(null);
    }

    @Override
    public void onProgressChanged(ISunView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(ISunView view, String title) {

    }

    @Override
    public void onReceivedIcon(ISunView view, Bitmap icon) {

    }

    @Override
    public void onReceivedTouchIconUrl(ISunView view, String url, boolean precomposed) {

    }

    @Override
    public void onShowCustomView(ISunView view, View clientView, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onHideCustomView(ISunView view) {

    }

    @Override
    public boolean onCreateWindow(ISunView view, boolean isDialog, boolean isUserGesture, ISunView.WindowGenerateHandler newViewGetter) {
        // False means no new window is created, so newViewGetter is not used.
        return false;
    }

    @Override
    public void onRequestFocus(ISunView view) {

    }

    @Override
    public void onCloseWindow(ISunView window) {

    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Granting the existing quota leaves the limit unchanged instead of growing it.
        quotaUpdater.updateQuota(quota);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(ISunView view, String origin, GeolocationPermissions.Callback callback) {

    }

    @Override
    public void onGeolocationPermissionsHidePrompt(ISunView view) {

    }

    @Override
    public void onFormResubmission(ISunView view, Message dontResend, Message resend) {
        // Sending the dontResend message cancels the repost; resend is never sent.
        dontResend.sendToTarget();
    }

    @Override
    public void onScaleChanged(ISunView view, float oldScale, float newScale) {

    }

    @Override
    public void onViewEdit(ISunView v) {

    }

}
