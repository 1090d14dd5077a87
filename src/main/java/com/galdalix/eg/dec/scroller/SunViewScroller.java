/*
 * Connects an ISunView host to FastScroller: it forwards drawing, sizing, scrolling and touch
 * callbacks, and answers FastScrollListener from the view's scroll range, scroll offset and title
 * heights. createSunViewFastScroller hands out one shared instance and counts each caller; destroy
 * tears it down only when the count reaches zero. The instance listens on EventBus and reloads the
 * skinned thumb drawable on each skin change.
 */
package com.galdalix.eg.dec.scroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.galdalix.browser.night.NightManager;
import com.galdalix.eg.interfc.ISunView;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SunViewScroller implements ISunView.ISunViewScroller, FastScroller.FastScrollListener {

    private static final String TAG ="SunViewScroller";
    private FastScroller mFastScroller;
    private boolean mIsAttached = false;
    private int mLastScrollState = 0;
    /**
     * Counts createSunViewFastScroller calls; each destroy call decrements it, and only the last
     * one releases the instance.
     */
    private int ref = 0;

    private static SunViewScroller mWebViewFastScroller;

    /**
     * Returns the existing instance if there is one, and counts a reference on every call, so each
     * call should be paired with one destroy.
     */
    public static ISunView.ISunViewScroller createSunViewFastScroller(Context context) {
        SunViewScroller sunViewScroller = mWebViewFastScroller;
        if (null == sunViewScroller) {
            sunViewScroller = new SunViewScroller(context);
            mWebViewFastScroller = sunViewScroller;
        }

        sunViewScroller.ref++;
        return sunViewScroller;
    }

    private Context mContext;

    private SunViewScroller(Context context) {
        mContext = context;
        // The FastScroller must exist before setThumb, which calls into it.
        setFastScrollEnabled(true);
        EventBus.getDefault().register(this);
        setThumb();
    }

    private void setThumb() {
        try {

            // Any exception is printed and the current thumb kept; a null drawable is also ignored
            // by useThumbDrawable.
            Drawable thumbDr = SkinManager.getInstance().getResourceManager().getDrawableByName("skin_fastscroll_thumb");
            mFastScroller.useThumbDrawable(thumbDr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void onSkinChanged(NightManager.EvtSkinChanged evtSkinChanged) {
        setThumb();
    }

    private void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            if (null == mFastScroller) {
                mFastScroller = new FastScroller(mContext, this);
            }
        } else if (null != mFastScroller) {
            // A null view is passed; setState checks for null before invalidating, and
            // reportScrollStateChange ignores a null view.
            mFastScroller.stop(null);
            mFastScroller = null;
        }
    }

    @Override
    public void initSunView(ISunView sunView) {
        mFastScroller.initView(sunView.toView());
    }

    @Override
    public void draw(ISunView sunView, Canvas canvas) {
        View view = sunView.toView();
        if (null != mFastScroller) {
            int scrollY = view.getScrollY();
            // When the view is scrolled, the canvas is shifted down by scrollY so the thumb,
            // placed in visible-area coordinates, stays on screen; restoreToCount undoes the
            // shift.
            if (scrollY != 0) {
                int count = canvas.save();
                canvas.translate(0, scrollY);
                mFastScroller.draw(view, canvas);
                canvas.restoreToCount(count);
            } else {
                mFastScroller.draw(view, canvas);
            }
        }
    }

    @Override
    public void onLayout2(boolean changed, int left, int top, int right, int bottom) {
        // Only ever set to true; it gates the delayed drag start in FastScroller.
        mIsAttached = true;
    }

    @Override
    public void onSizeChanged2(int w, int h, int ow, int oh) {
        if(null != mFastScroller) {
            mFastScroller.onSizeChanged(w, h, ow, oh);
        }
    }

    @Override
    public void onScrollChanged2(ISunView sunview,int l, int t, int oldl, int oldt) {
        if(null != mFastScroller) {
            mFastScroller.onScroll(sunview.toView(), l, t, oldl, oldt);
        }
    }

    @Override
    public boolean interceptTouchEvent(ISunView sunview,MotionEvent event) {
        return null != mFastScroller && mFastScroller.onInterceptTouchEvent(sunview.toView(), event);
    }

    @Override
    public boolean touchEvent(ISunView sunview,MotionEvent event) {
        View view = sunview.toView();
        if (!view.isEnabled()) {
            // A disabled view skips the fast scroller and consumes the touch only if it is
            // clickable.
            return view.isClickable() || view.isLongClickable();
        }

        return null != mFastScroller && mFastScroller.onTouchEvent(view, event);
    }

    @Override
    public void setVerticalScrollbarPosition(int position) {
        if (null != mFastScroller) {
            mFastScroller.setScrollbarPosition(position);
        }
    }

    @Override
    public void pause(ISunView sunView) {
        if (mFastScroller != null) {
            mFastScroller.stop(sunView.toView());
        }
    }

    @Override
    public void destroy() {
        
        // Runs on every destroy call, before the count check, so the scroller drops its view even
        // while other references remain.
        mFastScroller.recycle();
        if (--ref > 0) {
            return;
        }
        
        // With the last reference gone, the next create builds a fresh instance; the fade
        // callbacks are removed and the EventBus subscription ended.
        mWebViewFastScroller = null;
        if (mFastScroller != null) {
            mFastScroller.destroy();
            mFastScroller = null;
        }

        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean isAttached() {
        return mIsAttached;
    }

    @Override
    public void reportScrollStateChange(View view, int state) {
         // Null views and repeated states are ignored, so the platform scrollbar is only toggled
         // when the state really changes.
         if (null == view || state == mLastScrollState) {
             return;
         }
         mLastScrollState = state;
         if (state == FastScroller.SCROLL_STATE_FLING) {
            view.setVerticalScrollBarEnabled(false);
         } else if (state == FastScroller.SCROLL_STATE_IDLE) {
            view.setVerticalScrollBarEnabled(true);
         }
    }

    @Override
    public int getTotalHeight(ISunView sunView) {
        
        return sunView.computeVerticalScrollRange();
    }

    @Override
    public int getRealScrollY(ISunView sunView) {
        return sunView.computeVerticalScrollOffset();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean relay) {

    }

    @Override
    public int getStartY(ISunView sunView) {
        return sunView.getVisibleTitleHeight();
     }

    @Override
    public void scrollTo(ISunView sunView, float pos) {
        // Maps the fraction over the scroll range plus title height minus view height; range 5000,
        // title 100 and height 1000 give 4100, and pos 0.5 scrolls to 2050.
        int sum = getTotalHeight(sunView) + sunView.getTitleHeight2();
        int pagedown = (int)(pos * (sum - sunView.getHeight()));
        sunView.scrollTo(sunView.getScrollX(), pagedown);
    }
}
