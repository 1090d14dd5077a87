/*
 * Wraps one ISunView page in a FrameLayout and, while auto full screen is on, slides the top and
 * bottom bars away or back by animating its own padding together with
 * MainActivity.adjustTopHeight. onInterceptTouchEvent only watches touches: a vertical swipe
 * longer than a twentieth of the screen height chooses hide or show. After a hide finishes,
 * checkScrollEnd polls the page's scroll offset every CHECK_TIME ms until it stops growing, then
 * startScrollEx reshows the bars if the page rests close to its bottom. addViewEx must run before
 * the scroll and animation methods, which read mSunView without a null check.
 */
package com.galdalix.eg.viewhis;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.eg.interfc.ISunView;

public class SunViewHolder extends FrameLayout {

    /**
     * check time
     */
    private static final int CHECK_TIME = 100;
    /**
     * Hide state
     */
    private static final int STATE_HIDE = 0;
    /**
     * Show status
     */
    private static final int STATE_SHOW = 1;

    /**
     * Animation duration
     */
    private static final int ANI_DURATION = 300;

    /**
     * Set when an animation starts, not when it ends, so a repeated hide or show call during the
     * animation returns at once.
     */
    private int mState = STATE_SHOW;

    /**
     * These stay 0 when there is no MainActivity, and then both animations run from 0 to 0.
     */
    private int mTopHeight = 0, mBottomHeight = 0;

    private Handler mHandler = new Handler();

    private ISunView mSunView;

    private MainActivity mActivity;

    /**
     * mInitY is the y of the last ACTION_DOWN; mHideThreshold is a twentieth of the screen height,
     * e.g. 96 px on a 1920 px tall display.
     */
    private int mInitY, mHideThreshold;

    private boolean mErrorFlag;
    private boolean mPreDraw = false;

    public SunViewHolder(Context context) {
        super(context);
        mHideThreshold = context.getResources().getDisplayMetrics().heightPixels / 20;
        // The bar heights are read only once here, so this holder does not see later changes to
        // them.
        mActivity = MainActivity.getInstance();
        if (mActivity == null) {
            return;
        }
        mTopHeight = mActivity.getTopHeight();
        mBottomHeight = mActivity.getBottomHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While pre-drawing, the content is measured EXACTLY one pixel smaller than offered in
        // each direction. Only the width mode is checked, and an UNSPECIFIED width becomes 10,
        // giving 9.
        if (mPreDraw) {
            int newHeightMeasureSpec = heightMeasureSpec;
            int mode = MeasureSpec.getMode(newHeightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            mode = MeasureSpec.getMode(widthMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                width = 10;
            }
            int realWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width - 1, MeasureSpec.EXACTLY);
            int realHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height - 1, MeasureSpec.EXACTLY);
            super.onMeasure(realWidthMeasureSpec, realHeightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void addViewEx(ISunView sunView) {
        addViewEx(sunView, -1);
    }

    /**
     * With auto full screen on, the padding is reset to the full bar heights so the page starts
     * below the top bar and ends above the bottom bar. The view is removed from any old parent
     * first because a view can have only one parent; index -1 appends it.
     */
    public void addViewEx(ISunView sunView, int index) {
        if (BrowserSettings.getInstance().supportAutoFullScreen()) {
            setPadding(0, mTopHeight, 0, mBottomHeight);
        }
        mSunView = sunView;
        if (sunView != null) {
            ViewGroup parent = (ViewGroup) sunView.toView().getParent();
            if (parent != null) {
                parent.removeView(sunView.toView());
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.addView(sunView.toView(), index, params);
    }

    public ISunView getSunView() {
        // The cast only works when the view added through addViewEx is the ISunView object itself;
        // it yields null when there are no children.
        return (ISunView) getChildAt(0);
    }

    public void setPreDraw(boolean preDraw) {
        // Layout is requested only on a change, which makes onMeasure switch between the shrunk
        // size and the normal size.
        if (mPreDraw != preDraw) {
            mPreDraw = preDraw;
            requestLayout();
        }
    }

    /**
     * Check the page height and scroll height to determine if the page scrolling is over
     *
     * @param curY Current scrolling offset
     */
    public void checkScrollEnd(final int curY) {
        // curY is the offset seen CHECK_TIME ms earlier. If the page has not moved past it,
        // scrolling counts as over; otherwise the new offset is rechecked after another 100 ms, so
        // polling continues while a fling keeps moving down.
        if (mSunView.getScrollY() <= curY) {
            startScrollEx();
        } else {
            final int ny = mSunView.getScrollY();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkScrollEnd(ny);
                }
            }, CHECK_TIME);
        }
    }

    public void startScrollEx() {
        // height is the current offset minus the largest offset (scaled content minus view
        // height); e.g. content 3000 at scale 1, view 1000, scrollY 1950 gives -50. The bars come
        // back only when that gap is between 20 and the sum of the bar heights, so nothing happens
        // at the exact bottom or further up.
        int height = mSunView.getScrollY() - (int) (mSunView.getContentHeight() * mSunView.getScale() - mSunView.getHeight());
        if (Math.abs(height) >= 20 && Math.abs(height) <= (mTopHeight + mBottomHeight)) {
            startShowWithAnimation();
        }
    }

    /**
     * Hide with animation
     */
    public void startHideWithAnimation() {
        if (mState == STATE_HIDE) {
            return;
        }

        // Cannot hide if error happens
        if (mErrorFlag) {
            return;
        }
        // Short pages keep their bars, e.g. 1800 px of scaled content in a 1000 px view.
        if ((int) (mSunView.getContentHeight() * mSunView.getScale()) < (mSunView.getHeight() * 2)) {
            return;
        }
        mState = STATE_HIDE;
        // v runs from 0 up to mTopHeight. Top padding shrinks by v and bottom padding by v,
        // floored at 0, and the activity gets v plus v capped at mBottomHeight. E.g. top 150,
        // bottom 100, v 120 gives padding 30 and 0 and adjustTopHeight(120, 100).
        ValueAnimator animator = ValueAnimator.ofInt(0, mTopHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                int v = (Integer) va.getAnimatedValue();
                int bv = v > mBottomHeight ? mBottomHeight : v;
                if (mActivity != null) {
                    mActivity.adjustTopHeight(v, bv);
                }
                int pt = mTopHeight - v;
                int pb = mBottomHeight - v;
                if (pb < 0) {
                    pb = 0;
                }
                setPadding(0, pt, 0, pb);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mHandler.postDelayed(new Runnable() {
                    // The offset is captured when the Runnable is built at the animation's end and
                    // seeds the first scroll-end check.
                    final int y = mSunView.getScrollY();

                    @Override
                    public void run() {
                        checkScrollEnd(y);
                    }
                }, CHECK_TIME);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        animator.setDuration(ANI_DURATION);
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (BrowserSettings.getInstance().supportAutoFullScreen()) {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mInitY = (int) ev.getY();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int upY = (int) ev.getY();
                    // A swipe up hides the bars and a swipe down shows them; e.g. with threshold
                    // 96, a down at y 800 and an up at 650 gives -150, which hides.
                    if (upY - mInitY < 0 - mHideThreshold) {
                        startHideWithAnimation();
                    } else if (upY - mInitY > mHideThreshold) {
                        startShowWithAnimation();
                    }
                    break;
            }
        }
        // Touches are only observed here, so the children still receive every event.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Show with animation
     */
    public void startShowWithAnimation() {
        if (mState == STATE_SHOW) {
            return;
        }
        if (mErrorFlag) {
            return;
        }
        mState = STATE_SHOW;
        // This mirrors the hide: v runs from mTopHeight back to 0, so padding grows back to the
        // full bar heights and adjustTopHeight ends at (0, 0). There is no end listener, so no
        // scroll polling follows a show.
        ValueAnimator animator = ValueAnimator.ofInt(mTopHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                int v = (Integer) va.getAnimatedValue();
                int bv = v > mBottomHeight ? mBottomHeight : v;
                if (mActivity != null) {
                    mActivity.adjustTopHeight(v, bv);
                }
                int pt = mTopHeight - v;
                int pb = mBottomHeight - v;
                if (pb < 0) {
                    pb = 0;
                }
                setPadding(0, pt, 0, pb);
            }
        });
        animator.setDuration(ANI_DURATION);
        animator.start();
    }

    public void resetTopAndBottom() {
        // This jumps straight to the shown state with no animation; with auto full screen off
        // nothing changes, mState included.
        if (BrowserSettings.getInstance().supportAutoFullScreen()) {
            setPadding(0, mTopHeight, 0, mBottomHeight);
            if (mActivity != null) {
                mActivity.adjustTopHeight(0,0);
            }
            mState = STATE_SHOW;
        }
    }

    /**
     * Pads the page by the bars while auto full screen is on and not at all while it is off, e.g.
     * after 设置 switched it.
     */
    public void applyAutoFullScreen() {
        boolean auto = BrowserSettings.getInstance().supportAutoFullScreen();
        setPadding(0, auto ? mTopHeight : 0, 0, auto ? mBottomHeight : 0);
    }

    public void setError(boolean errorFlag) {
        // While set, both animations return at once, so the bars stay where they are.
        mErrorFlag = errorFlag;
    }
}
