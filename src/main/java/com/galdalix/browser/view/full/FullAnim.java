/*
 * Moves four edge positions of a fullscreen layout (control bottom, content top, content bottom,
 * bottom top) toward target values, and pushes each new value to FullCtl as it changes. Callers
 * set targets with the set...To methods, then call start. For each edge whose target is valid and
 * different, start either builds an ObjectAnimator or, when the duration is zero, applies the
 * target at once. Each setter also moves its partner, so content top never exceeds control bottom
 * and content bottom never exceeds bottom top. stop cancels a running set, which snaps every edge
 * to its target, then clears all targets.
 */
package com.galdalix.browser.view.full;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class FullAnim {

    //目标位置, -1为无效
    private float mControlBottomTo;
    private float mContentTopTo;
    private float mContentBottomTo;
    private float mBottomTopTo;

    /**
     * Assigned by start, and cleared when the running set ends or is cancelled, or by stop.
     */
    private AnimatorSet mAnimatorSet;
    private FullCtl mFullscreen;

    public FullAnim(FullCtl fullscreen) {
        mFullscreen = fullscreen;
        initState();
    }

    //控制Bottom 需要同时 控制ContentTop
    float mLinearControlBottom;
    /**
     * Lowering control bottom to 100 while content top is 120 calls setContentTop(100). Content
     * top then equals control bottom, so the check there fails and the mutual recursion stops.
     */
    public void setControlBottom(float v) {
        if (mLinearControlBottom == v) {
            return;
        }
        mLinearControlBottom = v;
        mFullscreen.setControlBottom(v);
        if (mLinearContentTop > mLinearControlBottom) {
            setContentTop(mLinearControlBottom);
        }
    }

    //控制ContentTop 需要同时 控制ControlBottom
    float mLinearContentTop;
    /**
     * Raising content top past control bottom pushes control bottom up to the same value.
     */
    public void setContentTop(float v) {
        if (mLinearContentTop == v) {
            return;
        }
        mLinearContentTop = v;
        mFullscreen.setContentTop(v);
        if (mLinearContentTop > mLinearControlBottom) {
            setControlBottom(mLinearContentTop);
        }
    }

    //控制ContentBottom 需要同时控制BottomTop
    float mLinearContentBottom;
    /**
     * Moving content bottom past bottom top pushes bottom top along to the same value.
     */
    public void setContentBottom(float v) {
        if (mLinearContentBottom == v) {
            return;
        }
        mLinearContentBottom = v;
        mFullscreen.setContentBottom(v);
        if (mLinearContentBottom > mLinearBottomTop) {
            setBottomTop(mLinearContentBottom);
        }
    }

    //控制BottomTop 需要同时控制ContentBottom
    float mLinearBottomTop;
    /**
     * Moving bottom top below content bottom pulls content bottom down with it.
     */
    public void setBottomTop(float v) {
        if (mLinearBottomTop == v) {
            return;
        }
        mLinearBottomTop = v;
        mFullscreen.setBottomTop(v);
        if (mLinearBottomTop < mLinearContentBottom) {
            setContentBottom(mLinearBottomTop);
        }
    }

    /**
     * Returns an animator from the current value to the target, or null when no animation is
     * needed. With aniTime 0 it applies the target directly. ObjectAnimator reaches
     * setControlBottom through the property name controlBottom, so the setter name and this string
     * must match.
     */
    private ObjectAnimator makeAniOrCallControlBottom(long aniTime) {
        //无效 或 相同 
        if(mControlBottomTo < 0 || mControlBottomTo == mLinearControlBottom) {
            return null;
        }
        if (aniTime == 0) {
            setControlBottom(mControlBottomTo);
            return null;
        }
        return ObjectAnimator.ofFloat(this, "controlBottom", new float[]{mLinearControlBottom,mControlBottomTo});
    }

    /**
     * Same pattern as makeAniOrCallControlBottom, for content top.
     */
    private ObjectAnimator makeAniOrCallContentTop(long aniTime) {
        //无效 或 相同
        if (mContentTopTo < 0 || mContentTopTo == mLinearContentTop) {
            return null;
        }
        if (aniTime == 0) {
            setContentTop(mContentTopTo);
            return null;
        }
        return ObjectAnimator.ofFloat(this, "contentTop", new float[]{mLinearContentTop, mContentTopTo});
    }

    /**
     * Same pattern, for content bottom.
     */
    private ObjectAnimator makeAniOrCallContentBottom(long aniTime) {
        //无效 或 相同
        if (mContentBottomTo < 0 || mContentBottomTo == mLinearContentBottom) {
            return null;
        }
        if (aniTime == 0) {
            setContentBottom(mContentBottomTo);
            return null;
        }
        return ObjectAnimator.ofFloat(this, "contentBottom", new float[]{mLinearContentBottom, mContentBottomTo});
    }

    /**
     * Same pattern, for bottom top.
     */
    private ObjectAnimator makeAniOrCallBottomTop(long aniTime) {
        //无效 或 相同
        if (mBottomTopTo < 0 || mBottomTopTo == mLinearBottomTop) {
            return null;
        }
        //无动画时调整位置
        if (aniTime == 0) {
            setBottomTop(mBottomTopTo);
            return null;
        }
        return ObjectAnimator.ofFloat(this, "bottomTop", new float[]{mLinearBottomTop, mBottomTopTo});
    }

    //start 入口
    public void start(long duration) {
        mAnimatorSet = new AnimatorSet();
        long maxspend = 0;
        List<Animator> animatorList = new ArrayList<>();
        //ControlBottom
        Animator ani1 = makeAniOrCallControlBottom(duration);
        if (ani1 != null) {
            long spend = (long)(Math.abs((mControlBottomTo - mLinearControlBottom) / mFullscreen.mControlContainerHeight) * duration);
            if (spend > 0) {
                maxspend = spend;
            }
            animatorList.add(ani1);
        }
        //ContentTop
        Animator ani2 = makeAniOrCallContentTop(duration);
        if (ani2 != null) {
            long spend = (long)(Math.abs((mContentTopTo - mLinearContentTop) / mFullscreen.mControlContainerHeight) * duration);
            if (spend > maxspend) {
                maxspend = spend;
            }
            animatorList.add(ani2);
        }
        //ContentBottom
        Animator ani3 = makeAniOrCallContentBottom(duration);
        if (ani3 != null) {
            long spend = (long)(Math.abs((mContentBottomTo - mLinearContentBottom) / mFullscreen.mBottomContainerHeight) * duration);
            if (spend > maxspend) {
                maxspend = spend;
            }
            animatorList.add(ani3);
        }
        //BottomTop
        Animator ani4 = makeAniOrCallBottomTop(duration);
        if (ani4 != null) {
            long spend = (long)(Math.abs((mBottomTopTo - mLinearBottomTop) / mFullscreen.mBottomContainerHeight) * duration);
            if (spend > maxspend) {
                maxspend = spend;
            }
            animatorList.add(ani4);
        }

        // With zero duration the make calls above have already applied every target, so nothing is
        // played.
        if (duration == 0) {
            return;
        }
        mAnimatorSet.playTogether(animatorList);
        // The set's duration applies to every child animator, so a shorter move runs slower
        // instead of finishing early.
        mAnimatorSet.setDuration(maxspend);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimatorSet = null;
                //取消动画时，则直接调整到达位置
                makeAniOrCallControlBottom(0);
                makeAniOrCallContentTop(0);
                makeAniOrCallContentBottom(0);
                makeAniOrCallBottomTop(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimatorSet = null;
            }
        });
        mAnimatorSet.start();
    }

    //停止动画时，则直接调整到达位置
    public void stop() {
        // cancel comes before initState, so the cancel callback still sees the targets and jumps
        // to them. Afterwards every target is -1 until it is set again.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        initState();
    }

    /**
     * A target takes effect on the next start. A negative value leaves that edge where it is.
     */
    void setControlBottomTo(float f) {
        mControlBottomTo = f;
    }

    void setContentTopTo(float f) {
        mContentTopTo = f;
    }

    void setContentBottomTo(float f) {
        mContentBottomTo = f;
    }

    void setBottomTopTo(float f) {
        mBottomTopTo = f;
    }

    private void initState() {
        // -1 marks every target as absent, so a start without new targets moves nothing.
        mControlBottomTo = -1;
        mContentTopTo = -1;
        mContentBottomTo = -1;
        mBottomTopTo = -1;
    }


}
