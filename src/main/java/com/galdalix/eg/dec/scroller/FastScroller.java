/*
 * Draws a draggable vertical scroll thumb for a host view and turns thumb drags into content
 * scrolling. The host is reached through FastScrollListener, which supplies content height, scroll
 * offset and a top inset, and performs the scroll itself. mState moves from STATE_NONE to
 * STATE_VISIBLE on scroll, to STATE_DRAGGING on touch, and to STATE_EXIT when ScrollFade fires
 * after FADE_TIMEOUT; the fade then returns it to STATE_NONE. draw and resetThumbPos use
 * mThumbDrawable without a null check, so useThumbDrawable must supply a thumb before the state
 * leaves STATE_NONE. mViewTmp hands the current view to the delayed runnables.
 */
package com.galdalix.eg.dec.scroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.eg.interfc.ISunView;

/**
 * This helper class manages the "fast scroller" for a given view. The view
 * provided must in turn provide the total content size and the current
 * scroll position within the data.
 *
 * <p>
 * This class knows how to fade the scroller thumb in and out, and how to
 * manage touch events for dragging the thumb and translating that drag action
 * into positioning the content.
 */
@SuppressWarnings("ALL")
public class FastScroller {
    static final boolean LOG_ENABLE = false;
    /**
     * Delay before the thumb starts fading out.
     */
    private static final int FADE_TIMEOUT = 2000;

    /**
     * Minimum number of pages of content before the thumb is shown.
     */
    private static int MIN_PAGES = 3;

    /**
     * The numeric order matters: onInterceptTouchEvent tests mState > STATE_NONE, so any state
     * that shows the thumb must stay above 0.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_VISIBLE = 2;
    private static final int STATE_DRAGGING = 3;
    private static final int STATE_EXIT = 4;

    /**
     * Scroll states reported to the listener.
     */
    static final int SCROLL_STATE_IDLE = 0;
    /**
     * Reported when the thumb appears from scrolling and when a drag starts; SunViewScroller hides
     * the platform scrollbar on it and restores it on SCROLL_STATE_IDLE.
     */
    static final int SCROLL_STATE_FLING = 1;

    /**
     * OVERLAY_FLOATING is the default when the theme gives no value, and it is the only mode in
     * which onSizeChanged lays out the overlay rectangle.
     */
    private static final int OVERLAY_FLOATING = 0;
    private static final int OVERLAY_AT_THUMB = 1;

    /**
     * These are indices into ATTRS, not attribute ids, so they must keep matching the array
     * positions 3, 4 and 5.
     */
    private static final int PREVIEW_BACKGROUND_LEFT = 3;
    private static final int PREVIEW_BACKGROUND_RIGHT = 4;
    private static final int OVERLAY_POSITION = 5;

    /**
     * Theme attributes looked up in init(); indices match the constants above.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.fastScrollTextColor,
            android.R.attr.fastScrollThumbDrawable, android.R.attr.fastScrollTrackDrawable,
            android.R.attr.fastScrollPreviewBackgroundLeft, android.R.attr.fastScrollPreviewBackgroundRight,
            android.R.attr.fastScrollOverlayPosition};

    /**
     * Delay before a drag can take place after a touch down.
     */
    private static final int PENDING_DRAG_DELAY = 180;

    /**
     * When true, the thumb shows whatever the page count is, and no fade is scheduled after
     * scrolling or dragging.
     */
    private boolean mAlwaysShow;
    /**
     * Touch-down Y in view coordinates, used for the touch-slop test in ACTION_MOVE and by
     * mDeferStartDrag to place the thumb.
     */
    private float mInitialTouchY;
    /**
     * One of the View.SCROLLBAR_POSITION_* values; LEFT puts the thumb on the left edge, and every
     * other value puts it on the right.
     */
    private int mPosition;
    private static final String TAG = "FastScroller";
    /**
     * Drawable for the scroll thumb, or null if it does not exist for the
     * current skin package.
     */
    private Drawable mThumbDrawable;

    /**
     * Nine-patch thumbs get a fixed 10 by 20 size in useThumbDrawable; other drawables use their
     * intrinsic size.
     */
    private int mThumbW;
    private int mThumbH;
    /**
     * The position of the thumb within the view.
     */
    private int mThumbY;
    /**
     * The position and drawable for the preview of page / index.
     */
    private Drawable mOverlayDrawable;
    private Drawable mOverlayDrawableLeft;
    private Drawable mOverlayDrawableRight;
    /**
     * Side of the square overlay in pixels, set to 30 in init.
     */
    private int mOverlaySize;
    private int mOverlayPosition;
    private RectF mOverlayPos = new RectF();
    /**
     * True from startPendingDrag until the deferred start runs, the finger passes the slop,
     * ACTION_UP arrives or the gesture is cancelled.
     */
    private boolean mPendingDrag;
    // Used for loop event, we SHOULD NOT acquire it again.
    private View mViewTmp;
    /**
     * Whether the thumb bounds must be reset on the next scroll.
     */
    private boolean mChangedBounds;
    /**
     * Cleared by scrollTo and set again by the next onScroll; ACTION_MOVE only requests a new
     * scroll while it is true, so at most one scroll request is outstanding at a time.
     */
    private boolean mScrollCompleted = true;
    private ScrollFade mScrollFade;
    private FastScrollListener mListener;
    private int mState;
    private int mScaledTouchSlop;
    /**
     * Created in the constructor with new Handler(), so it is bound to the constructing thread's
     * Looper and mScrollFade runs on that thread.
     */
    private Handler mHandler;

    // 手指按下时不淡出滚动条。
    private boolean mIsPointDown = false;

    /**
     * Must be constructed on a thread that has a Looper, because the Handler is created here.
     */
    FastScroller(Context context, FastScrollListener listener) {
        mScrollFade = new ScrollFade();
        mState = STATE_NONE;
        mListener = listener;
        mHandler = new Handler();
        init(context);
    }

    /**
     * Initializes the FastScroller by looking up drawables and theme attributes.
     *
     * @param context The context to use for resource and style lookups.
     */
    private void init(Context context) {
        // Reads the preview backgrounds and the overlay mode from the current theme; the
        // TypedArray is recycled right after the reads.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(ATTRS);
        mOverlayDrawableLeft = ta.getDrawable(PREVIEW_BACKGROUND_LEFT);
        mOverlayDrawableRight = ta.getDrawable(PREVIEW_BACKGROUND_RIGHT);
        mOverlayPosition = ta.getInt(OVERLAY_POSITION, OVERLAY_FLOATING);
        ta.recycle();

        mOverlaySize = 30;

        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A null drawable is ignored and the previous thumb kept; mChangedBounds makes the next
     * onScroll apply bounds for the new size.
     */
    void useThumbDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        mThumbDrawable = drawable;
        if (drawable instanceof NinePatchDrawable) {
            mThumbW = 10;
            mThumbH = 20;
        }
        else {
            mThumbW = drawable.getIntrinsicWidth();
            mThumbH = drawable.getIntrinsicHeight();
        }
        mChangedBounds = true;
    }

    /**
     * Initializes the thumb for the given view.
     */
    void initView(View view) {
        final int vw = view.getWidth();
        final int vh = view.getHeight();
        // Only a view that is already laid out is sized here; otherwise onSizeChanged places the
        // thumb once the size is known.
        if (vw > 0 && vh > 0) {
            onSizeChanged(vw, vh, 0, 0);
        }
        // Need to update thumb state here.
        refreshDrawableState();
        setScrollbarPosition(view.getVerticalScrollbarPosition());
        mChangedBounds = true;
    }

    /**
     * 不统计间距.
     */
    private int getNewThumbY(int y, int viewHeight) {
        // Centres the thumb on the finger and clamps it to [0, viewHeight - mThumbH]; with mThumbH
        // 20 and viewHeight 1000, y 5 gives -5 and becomes 0, and y 995 gives 985 and becomes 980.
        int thumbY = y - mThumbH / 2;
        if (thumbY < 0) {
            thumbY = 0;
        }
        else if (thumbY + mThumbH > viewHeight) {
            thumbY = viewHeight - mThumbH;
        }
        return thumbY;
    }

    private static final int[] PRESSED_STATES = new int[]{android.R.attr.state_pressed};

    private static final int[] DEFAULT_STATES = new int[]{};

    /**
     * Refreshes the state of the thumb drawable: pressed while dragging,
     * default otherwise.
     */
    private void refreshDrawableState() {
        final int[] thumbState;
        if (mState == STATE_DRAGGING) {
            thumbState = PRESSED_STATES;
        }
        else {
            thumbState = DEFAULT_STATES;
        }
        // Drawables that are not stateful ignore setState, so the call is skipped for them.
        if (mThumbDrawable != null && mThumbDrawable.isStateful()) {
            mThumbDrawable.setState(thumbState);
        }
    }

    /**
     * Sets the scrollbar position and picks the matching overlay drawable.
     */
    void setScrollbarPosition(int position) {
        mPosition = position;
        // DEFAULT and RIGHT both use the right preview background; only LEFT uses the left one.
        if (position != View.SCROLLBAR_POSITION_LEFT) {
            mOverlayDrawable = mOverlayDrawableRight;
        }
        else {
            mOverlayDrawable = mOverlayDrawableLeft;
        }
    }

    /**
     * Sets the scroller's state and updates the thumb accordingly.
     */
    public void setState(View view, int state) {
        // The side effects run before mState is assigned, so the STATE_VISIBLE case can still see
        // the previous state.
        switch (state) {
            case STATE_NONE:
                if (LOG_ENABLE) {
                    LogUtils.i(TAG, "state set :" + "STATE_NONE");
                }
                // Hiding reports idle, cancels any pending fade and invalidates, so the next draw
                // returns early and the thumb disappears.
                mListener.reportScrollStateChange(view, SCROLL_STATE_IDLE);
                mHandler.removeCallbacks(mScrollFade);
                if (view != null) {
                    view.invalidate();
                }
                break;
            case STATE_VISIBLE:
                if (LOG_ENABLE) {
                    LogUtils.i(TAG, "state set :" + "STATE_VISIBLE");
                }
                // Optimization: only reset the Y (thumb) position if the thumb
                // was previously hidden.
                if (mState != STATE_VISIBLE) {
                    // Coming from another state, this restores resting bounds and full alpha after
                    // a fade and reports the thumb as active.
                    if (view != null) {
                        resetThumbPos(view);
                        mListener.reportScrollStateChange(view, SCROLL_STATE_FLING);
                    }
                }
                // Cancels a pending fade; callers that want a fade post it again after this call.
                mHandler.removeCallbacks(mScrollFade);
                break;
            case STATE_DRAGGING:
                if (LOG_ENABLE) {
                    LogUtils.i(TAG, "state set :" + "STATE_DRAGGING");
                }
                mHandler.removeCallbacks(mScrollFade);
                break;
            case STATE_EXIT:
                if (LOG_ENABLE) {
                    LogUtils.i(TAG, "state set :" + "STATE_EXIT");
                }
                // No callbacks are removed here, because the running ScrollFade chain is what
                // keeps the fade frames coming.
                if (view != null) {
                    view.invalidate();
                }
                break;
        }
        mState = state;

        refreshDrawableState();
    }

    public int getState() {
        return mState;
    }

    private void resetThumbPos(View view) {
        if (view == null)
            return;
        final int viewWidth = view.getWidth();
        // Bounds always start at y 0; the vertical position comes from the canvas translation in
        // draw.
        if (mPosition == View.SCROLLBAR_POSITION_DEFAULT) {
            // 默认也贴右
            mThumbDrawable.setBounds(viewWidth - mThumbW, 0, viewWidth, mThumbH);
        }
        else if (mPosition == View.SCROLLBAR_POSITION_LEFT) {
            mThumbDrawable.setBounds(0, 0, mThumbW, mThumbH);
        }
        else if (mPosition == View.SCROLLBAR_POSITION_RIGHT) {
            mThumbDrawable.setBounds(viewWidth - mThumbW, 0, viewWidth, mThumbH);
        }

        // Resets the alpha that draw lowered during STATE_EXIT.
        mThumbDrawable.setAlpha(ScrollFade.ALPHA_MAX);
    }

    /**
     * Hides the scroller.
     */
    void stop(View view) {
        setState(view, STATE_NONE);
    }

    boolean isVisible() {
        return (mState != STATE_NONE);
    }

    public void draw(View view, Canvas canvas) {
        if (mState == STATE_NONE) {
            return;
        }
        final int scrollX = view.getScrollX();
        int y = mThumbY;
        final int viewWidth = view.getWidth();
        // -1 marks that no fade is in progress; only STATE_EXIT replaces it with the fade alpha.
        int alpha = -1;
        if (mState == STATE_EXIT) {
            alpha = mScrollFade.getAlpha();
            mThumbDrawable.setAlpha(alpha);
            int l = 0;
            // Slides the thumb off its edge as alpha falls; with viewWidth 1080, mThumbW 10 and
            // alpha 120, l = 1080 - 10*120/240 = 1075, so half the thumb is off screen, and at
            // alpha 0 it sits fully past the edge.
            if (mPosition == View.SCROLLBAR_POSITION_DEFAULT) {
                // 默认也贴右
                l = viewWidth - mThumbW * alpha / ScrollFade.ALPHA_MAX;
            }
            else if (mPosition == View.SCROLLBAR_POSITION_LEFT) {
                l = -mThumbW + mThumbW * alpha / ScrollFade.ALPHA_MAX;
            }
            else if (mPosition == View.SCROLLBAR_POSITION_RIGHT) {
                l = viewWidth - mThumbW * alpha / ScrollFade.ALPHA_MAX;
            }
            mThumbDrawable.setBounds(l, 0, l + mThumbW, mThumbH);
            // Makes the next onScroll restore the resting bounds that the slide-out changed.
            mChangedBounds = true;
        }
        // Offsets by scrollX so the thumb stays at the visible horizontal position, and by the
        // listener's top inset plus mThumbY; the second translate undoes both.
        int top = mListener.getStartY((ISunView) view);
        canvas.translate(scrollX, top + y);
        mThumbDrawable.draw(canvas);
        canvas.translate(-scrollX, -top - y);
        if (mState == STATE_EXIT) {
            // At alpha 0 the fade is over and the scroller hides; otherwise it invalidates the
            // right-hand strip to draw the next frame.
            if (alpha == 0) {
                setState(view, STATE_NONE);
            }
            else {
                view.invalidate(viewWidth - mThumbW, y, viewWidth, y + mThumbH);
            }
        }
    }

    /**
     * Re-anchors the thumb horizontally; in floating mode it centres the overlay square and puts
     * its top at a tenth of the height, so w 1080 and h 1920 give left 525, right 555, top 192,
     * bottom 222.
     */
    void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mThumbDrawable != null) {
            if (mPosition != View.SCROLLBAR_POSITION_LEFT) {
                mThumbDrawable.setBounds(w - mThumbW, 0, w, mThumbH);
            }
            else {
                mThumbDrawable.setBounds(0, 0, mThumbW, mThumbH);
            }
        }
        if (mOverlayPosition == OVERLAY_FLOATING) {
            mOverlayPos.left = (int) ((w - mOverlaySize) / 2);
            mOverlayPos.right = mOverlayPos.left + mOverlaySize;
            mOverlayPos.top = (int) (h / 10);
            mOverlayPos.bottom = mOverlayPos.top + mOverlaySize;
            if (mOverlayDrawable != null)
                mOverlayDrawable.setBounds((int) (mOverlayPos.left), (int) (mOverlayPos.top),
                        (int) (mOverlayPos.right), (int) (mOverlayPos.bottom));
        }
    }

    /**
     * Called when the associated view has been scrolled.
     *
     * @param t    The current vertical scroll origin.
     * @param oldt The previous vertical scroll origin.
     */
    void onScroll(View view, int l, int t, int oldl, int oldt) {
        final int totalHeight = mListener.getTotalHeight((ISunView) view);
        final int viewHeight = view.getHeight();

        // Integer division sets the threshold: with a view height of 1000, a total of 2999 gives 2
        // pages (not needed) and 3000 gives 3. The zero check keeps the division from failing
        // before layout.
        final boolean scrollBarNeeded = viewHeight != 0 && totalHeight / viewHeight >= MIN_PAGES;
        final boolean scrollBarVisible = scrollBarNeeded || mAlwaysShow || (mState == STATE_DRAGGING);

        if (!scrollBarVisible) {
            if (mState != STATE_NONE) {
                setState(view, STATE_NONE);
            }
        }
        else {
            // mThumbY scales the offset over the scrollable range; viewHeight 1000, mThumbH 20,
            // total 5000 and offset 2000 give range 4000 and mThumbY 980*2000/4000 = 490. It is
            // skipped when range is not positive, and while dragging, when the finger sets
            // mThumbY.
            final int range = totalHeight - viewHeight;

            if (range > 0 && mState != STATE_DRAGGING) {
                int startY = mListener.getRealScrollY((ISunView) view);
                mThumbY = (viewHeight - mThumbH) * startY / range;

                if (mChangedBounds) {
                    resetThumbPos(view);
                    mChangedBounds = false;
                }
            }
            // A scroll event arriving here means the last scrollTo has taken effect, so dragging
            // may issue the next one.
            mScrollCompleted = true;
            if (mState != STATE_DRAGGING) {
                // Ignore small scroll steps.
                if (Math.abs(t - oldt) < 100) {
                    return;
                }
                setState(view, STATE_VISIBLE);
                // Only fade if the fast scroller is not always shown.
                if (!mAlwaysShow) {
                    // ScrollFade reads mViewTmp to know which view to invalidate and hide.
                    mViewTmp = view;
                    mHandler.removeCallbacks(mScrollFade);
                    mHandler.postDelayed(mScrollFade, FADE_TIMEOUT);
                }
            }
        }
    }

    private void scrollTo(View view, float positionInList) {
        mScrollCompleted = false;
        // Clamps to [0, 1], so -0.2 becomes 0 and 1.3 becomes 1, before the listener converts it
        // to a scroll offset.
        float listviewPos = Math.max(0, Math.min(1, positionInList));
        mListener.scrollTo((ISunView) view, listviewPos);
    }

    private void cancelFling(View view) {
        // Sends a synthetic ACTION_CANCEL to the view's own handler so it drops its scroll or
        // fling tracking once the thumb takes over.
        MotionEvent cancelFling = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        view.onTouchEvent(cancelFling);
        cancelFling.recycle();
    }

    private void cancelPendingDrag(View view) {
        // Removing the callback is what stops the deferred start, because mDeferStartDrag does not
        // check mPendingDrag.
        view.removeCallbacks(mDeferStartDrag);
        mPendingDrag = false;
    }

    private void startPendingDrag(View view) {
        mPendingDrag = true;
        mViewTmp = view;
        // If the finger neither lifts nor moves past the slop within PENDING_DRAG_DELAY ms,
        // mDeferStartDrag starts the drag at the touch-down position.
        view.postDelayed(mDeferStartDrag, PENDING_DRAG_DELAY);
    }

    private void beginDrag(View view) {
        if (LOG_ENABLE) {
            LogUtils.d(TAG, " begindrager");
        }
        // Entering STATE_DRAGGING shows the pressed thumb and cancels any pending fade.
        setState(view, STATE_DRAGGING);
        if (mListener != null) {
            mListener.requestDisallowInterceptTouchEvent(true);
            mListener.reportScrollStateChange(view, SCROLL_STATE_FLING);
        }
        cancelFling(view);
    }

    boolean onInterceptTouchEvent(View view, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Acts only when the thumb is shown and the touch falls on it; returning true
                // claims the gesture.
                if (mState > STATE_NONE && isPointInside(view, ev.getX(), ev.getY())) {
                    if (!isInScrollingContainer(view)) {
                        if (LOG_ENABLE) {
                            LogUtils.d(TAG, " begindrager");
                        }
                        beginDrag(view);
                        return true;
                    }
                    mInitialTouchY = ev.getY();
                    LogUtils.d(TAG, "onInterceptTouchEvent mInitialTouchY:" + mInitialTouchY);
                    startPendingDrag(view);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtils.d(TAG, "onInterceptTouchEvent");
                cancelPendingDrag(view);
        }
        return false;
    }

    /**
     * Returns false, so a touch-down on the thumb in onInterceptTouchEvent always begins the drag
     * at once.
     */
    private boolean isInScrollingContainer(View view) {
        return false;
    }

    private final Runnable mDeferStartDrag = new Runnable() {
        @Override
        public void run() {
            // recycle clears mViewTmp, which turns a start that is already posted into a no-op.
            if (mViewTmp == null) {
                return;
            }
            // The drag starts only when the listener reports itself attached; mPendingDrag is
            // cleared either way.
            boolean isDetach = mListener == null || !mListener.isAttached();
            if (isDetach == false) {
                beginDrag(mViewTmp);
                final int viewHeight = mViewTmp.getHeight();
                LogUtils.i(TAG, "mDeferStartDrag viewHeight:" + viewHeight);
                // Jumps to the touch-down point; Y 510 with thumb 20 and height 1000 gives mThumbY
                // 500 and position 500/980, about 0.51.
                mThumbY = getNewThumbY((int) mInitialTouchY, viewHeight);
                LogUtils.i(TAG, "mDeferStartDrag mThumbY:" + mThumbY);
                scrollTo(mViewTmp, (float) mThumbY / (viewHeight - mThumbH));
            }
            mPendingDrag = false;
        }
    };

    boolean onTouchEvent(View view, MotionEvent me) {
        final int action = me.getAction();
        // Finger state is tracked before the STATE_NONE check so that ScrollFade sees it even
        // while the thumb is hidden.
        if (action == MotionEvent.ACTION_DOWN) {
            mIsPointDown = true;
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsPointDown = false;
            // ScrollFade does not re-post itself while a finger is down, so the fade timer is
            // restarted when the finger lifts or the gesture is cancelled.
            if (mState == STATE_VISIBLE) {
                mViewTmp = view;
                mHandler.removeCallbacks(mScrollFade);
                mHandler.postDelayed(mScrollFade, FADE_TIMEOUT);
            }
        }
        if (mState == STATE_NONE) {
            return false;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            if (mState == STATE_DRAGGING) {
                return true;
            }
        }
        else if (action == MotionEvent.ACTION_UP) {
            // Lifting before the drag started is a tap on the thumb: the content jumps to the tap
            // point and the deferred start is cancelled.
            if (mPendingDrag) {
                beginDrag(view);
                final int viewHeight = view.getHeight();
                mThumbY = getNewThumbY((int) me.getY(), viewHeight);
                if (LOG_ENABLE) {
                    LogUtils.i(TAG, "scroll to =" + mThumbY);
                }
                scrollTo(view, (float) mThumbY / (viewHeight - mThumbH));
                cancelPendingDrag(view);
            }
            // Ending a drag gives interception back, reports idle, returns to STATE_VISIBLE and
            // schedules the fade unless mAlwaysShow is set.
            if (mState == STATE_DRAGGING) {
                if (mListener != null) {
                    mListener.requestDisallowInterceptTouchEvent(false);
                    mListener.reportScrollStateChange(view, SCROLL_STATE_IDLE);
                }
                // Release the dragged state
                setState(view, STATE_VISIBLE);
                mHandler.removeCallbacks(mScrollFade);
                if (!mAlwaysShow) {
                    mViewTmp = view;
                    mHandler.postDelayed(mScrollFade, FADE_TIMEOUT);
                }
                view.invalidate();
                return true;
            }
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            // Start dragging once the finger moves beyond the touch slop.
            if (mPendingDrag) {
                final float moveY = me.getY();
                // Moving past the slop from mInitialTouchY promotes the pending drag, doing inline
                // what beginDrag does.
                if (Math.abs(moveY - mInitialTouchY) > mScaledTouchSlop) {
                    setState(view, STATE_DRAGGING);
                    if (mListener != null) {
                        mListener.requestDisallowInterceptTouchEvent(true);
                        mListener.reportScrollStateChange(view, SCROLL_STATE_FLING);
                    }
                    cancelFling(view);
                    cancelPendingDrag(view);
                }
            }
            if (mState == STATE_DRAGGING) {
                final int viewHeight = view.getHeight();

                // Ignore jitter
                int newThumbY = getNewThumbY((int) me.getY(), viewHeight);
                // Moves under 2 pixels are consumed without scrolling.
                if (Math.abs(mThumbY - newThumbY) < 2) {
                    return true;
                }
                mThumbY = newThumbY;
                // While the previous scroll has not yet come back through onScroll, only the thumb
                // moves.
                if (mScrollCompleted == true) {
                    scrollTo(view, (float) mThumbY / (viewHeight - mThumbH));
                }
                return true;
            }
        }
        else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture drops any pending drag.
            cancelPendingDrag(view);
        }
        return false;
    }

    private boolean isPointInside(View view, float x, float y) {
        final float positionX;
        final boolean inPreviewBounds;
        // The horizontal hit strip is mThumbW wide on the scrollbar edge; on the right it is x >
        // width - mThumbW, on the left x < mThumbW.
        if (mPosition != View.SCROLLBAR_POSITION_LEFT) {
            positionX = view.getWidth() - mThumbW;
            inPreviewBounds = x > positionX;
        }
        else {
            positionX = mThumbW;
            inPreviewBounds = x < positionX;
        }

        if (inPreviewBounds == false) {
            return inPreviewBounds;
        }
        float top = mListener.getStartY((ISunView) view);
        // Y is measured below the listener's top inset; with top 100, mThumbY 490 and mThumbH 20,
        // y from 590 to 610 hits.
        final boolean isInScrollbar = y > top && (y - top) >= mThumbY && (y - top) <= mThumbY + mThumbH;

        return isInScrollbar;
    }

    public void recycle() {
        // Clearing the view stops mDeferStartDrag and the fade frames from touching it; callbacks
        // already posted stay queued.
        mViewTmp = null;
    }

    public void destroy() {
        // Removes any fade callback still queued on mHandler.
        mHandler.removeCallbacks(mScrollFade);
    }

    /**
     * The host side: content metrics and scroll offset come in through it, scrolling goes out, and
     * getStartY is the top inset used by draw and isPointInside.
     */
    public interface FastScrollListener {
        void requestDisallowInterceptTouchEvent(boolean arg);

        void scrollTo(ISunView view, float pos);

        boolean isAttached();

        void reportScrollStateChange(View view, int mLastScrollState);

        int getRealScrollY(ISunView view);

        int getTotalHeight(ISunView view);

        int getStartY(ISunView view);
    }

    /**
     * 滚动条淡出
     */
    public class ScrollFade implements Runnable {
        static final long FADE_DURATION = 300L;
        /**
         * ALPHA_MAX is the full-opacity alpha for the thumb; FADE_DURATION is the fade length in
         * milliseconds.
         */
        static final int ALPHA_MAX = 240;

        long mFadeDuration;
        long mStartTime;

        void startFade() {
            // mViewTmp must have been set by whoever posted the fade, because setState receives it
            // as the view.
            View view = mViewTmp;
            mFadeDuration = FADE_DURATION;
            mStartTime = SystemClock.uptimeMillis();
            setState(view, STATE_EXIT);
        }

        int getAlpha() {
            if (getState() != STATE_EXIT) {
                return ALPHA_MAX;
            }
            long now = SystemClock.uptimeMillis();
            if (now > mStartTime + mFadeDuration) {
                return 0;
            }
            // Linear fade: 150 ms into 300 ms gives 240 - 240*150/300 = 120; after the end it is
            // 0, and outside STATE_EXIT it is 240.
            int alpha = (int) (ALPHA_MAX - ALPHA_MAX * (now - mStartTime)
                    / mFadeDuration);
            return alpha;
        }

        @Override
        public void run() {
            // 手指按下时不淡出滚动条。
            if (mIsPointDown) {
                return;
            }
            // The first run after FADE_TIMEOUT starts the fade, then reruns every 10 ms to produce
            // frames.
            if (getState() != STATE_EXIT) {
                startFade();
                mHandler.removeCallbacks(mScrollFade);
                mHandler.postDelayed(mScrollFade, 10);
                return;
            }

            View view = mViewTmp;
            // With no view the chain stops here and the state stays STATE_EXIT.
            if (view != null) {
                int alpha = getAlpha();
                if (alpha > 0) {
                    view.invalidate();
                    mHandler.removeCallbacks(mScrollFade);
                    mHandler.postDelayed(mScrollFade, 10);
                }
                else {
                    setState(view, STATE_NONE);
                }
            }
        }

    }
}
