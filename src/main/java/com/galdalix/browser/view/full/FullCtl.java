package com.galdalix.browser.view.full;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.evt.EvtFullChanged;

import org.greenrobot.eventbus.EventBus;

/**
 * Fullscreen of the browser page: moves the top bar, the page and the bottom bar. In persistent
 * mode the bars are hidden, come back over the page for a while when asked, and a floating icon
 * leaves the mode. Edge values are the shown extents: 0 is hidden, the bar height is shown.
 */
public class FullCtl {
    /**
     * doShowTopAndBot reason of the floating exit icon.
     */
    public static final int REASON_EXIT = 3;
    private static final long ANI_DURATION = 250;

    Window mWindow;
    float mControlContainerHeight;
    float mBottomContainerHeight;

    private final Activity mActivity;
    private final View mTopBar;
    private final View mContent;
    private final View mBottomBar;
    private final FullAnim mAnim;
    private FullFloatView mFloatView;
    private boolean mPersistent;
    private boolean mBarsShown = true;

    public FullCtl(Activity activity, View topBar, View content, View bottomBar) {
        mActivity = activity;
        mWindow = activity.getWindow();
        mTopBar = topBar;
        mContent = content;
        mBottomBar = bottomBar;
        mAnim = new FullAnim(this);
        View.OnLayoutChangeListener barListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (mTopBar.getHeight() != mControlContainerHeight || mBottomBar.getHeight() != mBottomContainerHeight) {
                    mControlContainerHeight = mTopBar.getHeight();
                    mBottomContainerHeight = mBottomBar.getHeight();
                    syncEdges();
                    moveBars(mBarsShown, 0);
                }
            }
        };
        topBar.addOnLayoutChangeListener(barListener);
        bottomBar.addOnLayoutChangeListener(barListener);
        mPersistent = FullSetting.getInstance(activity).isFullMode();
    }

    public boolean getPersistentMode() {
        return mPersistent;
    }

    public void setPersistentMode(boolean full, boolean anim) {
        mPersistent = full;
        if (full) {
            if (mFloatView == null) {
                mFloatView = new FullFloatView(mActivity, this);
            }
            mFloatView.show();
        } else if (mFloatView != null) {
            mFloatView.hide();
            mFloatView = null;
        }
        moveBars(!full, anim ? ANI_DURATION : 0);
        EventBus.getDefault().post(new EvtFullChanged());
    }

    /**
     * Shows both bars; from the floating exit icon this also leaves persistent mode.
     */
    public void doShowTopAndBot(int reason) {
        if (reason == REASON_EXIT) {
            mFloatView = null;
            FullSetting.getInstance(mActivity).setFullScreenMode(false);
            setPersistentMode(false, true);
        } else {
            moveBars(true, ANI_DURATION);
        }
    }

    public void doHideTopAndBot() {
        if (mBarsShown) {
            moveBars(false, ANI_DURATION);
        }
    }

    /**
     * Brings the bars to where they are going at once.
     */
    public void commitBar() {
        mAnim.stop();
    }

    /**
     * In persistent mode shows the top and/or bottom bar over the page until the next touch.
     */
    public void showTopOrBotTemp(boolean anim, int top, int bottom) {
        if (!mPersistent) {
            return;
        }
        mAnim.stop();
        mBarsShown = true;
        if (top != 0) {
            mAnim.setControlBottomTo(mControlContainerHeight);
        }
        if (bottom != 0) {
            mAnim.setBottomTopTo(mBottomContainerHeight);
        }
        mAnim.start(anim ? ANI_DURATION : 0);
    }

    /**
     * The page is inset by the shown bars, except in persistent or auto fullscreen, where the bars
     * lie over it.
     */
    private void moveBars(boolean show, long duration) {
        mAnim.stop();
        mBarsShown = show;
        boolean overlay = mPersistent || BrowserSettings.getInstance().supportAutoFullScreen();
        mAnim.setControlBottomTo(show ? mControlContainerHeight : 0);
        mAnim.setBottomTopTo(show ? mBottomContainerHeight : 0);
        mAnim.setContentTopTo(show && !overlay ? mControlContainerHeight : 0);
        mAnim.setContentBottomTo(show && !overlay ? mBottomContainerHeight : 0);
        mAnim.start(duration);
    }

    /**
     * FullAnim moves the edges on from where they are now.
     */
    private void syncEdges() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContent.getLayoutParams();
        mAnim.mLinearControlBottom = mControlContainerHeight + mTopBar.getTranslationY();
        mAnim.mLinearContentTop = lp.topMargin;
        mAnim.mLinearContentBottom = lp.bottomMargin;
        mAnim.mLinearBottomTop = mBottomContainerHeight - mBottomBar.getTranslationY();
    }

    void setControlBottom(float v) {
        mTopBar.setTranslationY(v - mControlContainerHeight);
    }

    void setContentTop(float v) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContent.getLayoutParams();
        lp.topMargin = (int) v;
        mContent.setLayoutParams(lp);
    }

    void setContentBottom(float v) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContent.getLayoutParams();
        lp.bottomMargin = (int) v;
        mContent.setLayoutParams(lp);
    }

    void setBottomTop(float v) {
        mBottomBar.setTranslationY(mBottomContainerHeight - v);
    }
}
