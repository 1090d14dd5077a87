/*
 * A ViewPager whose paging can be switched off and whose background follows the current skin.
 * While scrolling is disabled, scrollTo calls and touch handling are swallowed, so neither swipes
 * nor scroll requests made in code move the pages. It subscribes to the default EventBus when
 * constructed, unsubscribes on detach and subscribes again on a later attach, with mReg preventing
 * a double registration. Each skin-change event reloads the background drawable on the main
 * thread.
 */
package com.galdalix.browser.view.hmpage.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.galdalix.browser.night.NightManager;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeViewPager extends ViewPager {

    private boolean mCanScroll = true;
    /**
     * True while this view is registered with EventBus; it is set right after the constructor
     * registers, so the first attach does not register again.
     */
    private boolean mReg;

    private final int nightBg = 0xFF222222;
    private final int dayBg = 0xFFF0F0F0;

    public HomeViewPager(Context context) {
        this(context, null);
    }

    public HomeViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        EventBus.getDefault().register(this);

        mReg = true;

        // If the skin lookup fails, the error is logged and the view keeps its default background.
        try {
            Drawable tmp =  SkinManager.getInstance().getResourceManager().getDrawableByName("skin_top_home_bg");
            setBackground(tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void disableScroll() {
        mCanScroll = false;
    }

    public void enableScroll() {
        mCanScroll = true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Blocking here stops the pages from moving even when a scroll is requested in code rather
        // than by touch.
        if (mCanScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so it goes back to the parent.
        if (!mCanScroll)
            return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting while paging is off lets child views keep receiving the touches.
        if (!mCanScroll)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mReg) {
            EventBus.getDefault().register(this);
            mReg = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mReg) {
            EventBus.getDefault().unregister(this);
            mReg = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChanged(NightManager.EvtSkinChanged evt) {
        try {
            Drawable tmp =  SkinManager.getInstance().getResourceManager().getDrawableByName("skin_top_home_bg");
            setBackground(tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
