/*
 * Shows a page's full-screen custom view in a black holder that absorbs touches, laid over the
 * window's decor view, and restores the page when it is hidden. onShowCustomView hides the page
 * view, sets the window full-screen flag and keeps the callback. onHideCustomView reverses those
 * steps, tells the callback, and reapplies the saved full-mode preference unless full-screen
 * orientation mode is on. A non-null mCustomView marks the shown state that both methods test.
 */
package com.galdalix.browser.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.galdalix.browser.GlobleParams;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.view.full.FullSetting;
import com.galdalix.eg.interfc.ISunView;

public class CustomViewController {

    private FrameLayout mFullscreenContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private boolean mPageFullscreen = false;

    private ISunView mCustomWebView;

    private MainActivity mMainActivity;

    public CustomViewController(MainActivity activity) {
        mMainActivity = activity;
    }

    /**
     * Only FLAG_FULLSCREEN is toggled in the window attributes; leaving also resets the custom
     * view's system UI flags to visible. The iSunView argument is not read.
     */
    private void setCustomFullscreen(ISunView iSunView, boolean fullscreen) {
        Window window = mMainActivity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (fullscreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (mCustomView != null) {
                mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        window.setAttributes(params);
    }

    public void onShowCustomView(ISunView view, View customView, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is shown at a time: a second request is refused at once by telling
        // its own callback the view is hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        mCustomWebView = view;
        // The decor view is cast to FrameLayout so the holder can sit above all window content,
        // filling it.
        FrameLayout decor = (FrameLayout) mMainActivity.getWindow().getDecorView();

        mFullscreenContainer = new FullscreenHolder(mMainActivity);
        mFullscreenContainer.addView(customView, COVER_SCREEN_PARAMS);
        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
        mCustomView = customView;
        setCustomFullscreen(view, true);
        view.toView().setVisibility(View.INVISIBLE);
        mCustomViewCallback = callback;

        mMainActivity.invalidateOptionsMenu();
        mPageFullscreen = FullSetting.getInstance(mMainActivity).isFullMode();
    }

    public boolean isCustomViewShowing() {
        return mCustomView != null;
    }

    public boolean onHideCustomView() {
        if (mCustomView == null)
            return false;

        if (mCustomWebView != null) {
            mCustomWebView.toView().setVisibility(View.VISIBLE);
            setCustomFullscreen(mCustomWebView, false);
            mCustomWebView = null;
        }

        FrameLayout decor = (FrameLayout) mMainActivity.getWindow().getDecorView();
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        // The callback is non-null here because onShowCustomView sets it in the same call that
        // sets mCustomView.
        mCustomViewCallback.onCustomViewHidden();
        mMainActivity.invalidateOptionsMenu();
        // In full-screen orientation mode the page's full-screen state is left alone; otherwise
        // the full-mode preference is read again and pushed to both the global controller and
        // FullSetting.
        if (!FullSetting.getInstance(mMainActivity).isFullScreenOrientationMode()) {
            mPageFullscreen = FullSetting.getInstance(mMainActivity).isFullMode();
            GlobleParams.getFullCtl().setPersistentMode(mPageFullscreen, false);
            FullSetting.getInstance(mMainActivity).setFullScreenMode(mPageFullscreen);
        }
        return true;
    }

    private class FullscreenHolder extends FrameLayout
    {
        public FullscreenHolder(Context ctx)
        {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt)
        {
            // Every touch is consumed, so nothing reaches the page lying under the holder.
            return true;
        }
    }

}
