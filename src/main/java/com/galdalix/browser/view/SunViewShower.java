/*
 * Hosts the current tab's page view and routes touches to it, while detecting horizontal side
 * swipes and, in persistent full-screen mode, downward pulls that bring up the bars. A
 * SunViewAdapter supplies the current tab; its data-set notifications call modelChanged, which
 * leaves only that tab's view as a child. The last child is the one that events are forwarded to.
 * Once an adapter is set, every gesture is intercepted; onTouchEvent classifies it, forwards
 * events to the page and posts EvtSideMode on the default EventBus when a side swipe starts or
 * ends.
 */
package com.galdalix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.galdalix.browser.core.SunViewAdapter;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.evt.EvtSideMode;
import com.galdalix.browser.utils.AndroidTools;
import com.galdalix.browser.view.full.FullCtl;

import org.greenrobot.eventbus.EventBus;

public class SunViewShower extends ViewGroup {

    private static final double SIDE_SWIPE_ANGLE_THRESHOLD_DEGREES = 40;
    /**
     * A move counts as sideways when |dY| < |dX| times tan 40°, about 0.839. For example, dX=100
     * with dY=80 is a side swipe, but dY=90 is not.
     */
    private static final double TAN_SIDE_SWIPE_ANGLE_THRESHOLD = Math
            .tan(Math.toRadians(SunViewShower.SIDE_SWIPE_ANGLE_THRESHOLD_DEGREES));
    private SunViewAdapter mModel;
    protected Activity mActivity;
    private GestureDetector mGestureDetector;
    /**
     * Set when the rest of the gesture is handed to the page unclassified; cleared at the start of
     * each gesture in onInterceptTouchEvent.
     */
    private boolean mDispatchEventsToSunView;
    /**
     * Shared by the gesture listener and detectScrollDirection: true once the current gesture's
     * direction has been decided.
     */
    private boolean mScrollStarted;
    private boolean mInDoubleTap = false;
    private boolean mInLongPress = false;
    /**
     * A down event held back from the page until the gesture turns out to be a tap or a scroll,
     * then replayed to it.
     */
    private MotionEvent mDownEvent;
    private FullCtl mFullscreen;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    private DataSetObserver mDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            modelChanged();
        }

        @Override
        public void onInvalidated() {
            modelChanged();
        }

    };
    private ScrollDirection mScrollDirection = ScrollDirection.UNKNOWN;

    private Runnable mPostHideKeyboardTask;
    /**
     * After the keyboard is put away, the next layout change runs the pending task 30 ms later.
     * The field is cleared, so the task runs only once.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            if (mPostHideKeyboardTask != null) {
                new Handler().postDelayed(mPostHideKeyboardTask, 30);
                mPostHideKeyboardTask = null;
            }
        }
    };

    private class ViewScrollerGestureDetector extends GestureDetector.SimpleOnGestureListener {

        public boolean onSingleTapUp(MotionEvent e) {
            // The held-back down is replayed before the up, so the page sees a complete tap.
            propagateEvent(mDownEvent);
            mDownEvent = null;
            return propagateEvent(e);
        }

        public boolean onDown(MotionEvent e) {
            boolean handled;
            if (!mInDoubleTap) {
                // Keeps a copy, since the framework may reuse the event object it passed in.
                mDownEvent = MotionEvent.obtain(e);
                handled = false;
                mScrollStarted = false;
            } else {
                // While a double tap is in progress, downs go straight to the page.
                handled = propagateEvent(e);
            }
            return handled;
        }

        public boolean onDoubleTap(MotionEvent e) {
            mInDoubleTap = true;
            return false;
        }

        public void onLongPress(MotionEvent e) {

        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {

            // Once a scroll has started, or the first scroll stays within the sideways angle,
            // events are kept from the page. EvtSideMode(true) is posted unless a downward pull is
            // under way.
            if (mScrollStarted
                    || (Math.abs(dY) < Math.abs(dX) * TAN_SIDE_SWIPE_ANGLE_THRESHOLD)) {
                if (!mScrollStarted) {
                    mScrollStarted = true;
                    if (mScrollDirection!= ScrollDirection.DOWN) {
                        EventBus.getDefault().post(new EvtSideMode(true));
                    }
                }

            } else {

                // otherwise send MotionEvent, disable left and right swipe
                // functions
                propagateEvent(mDownEvent);
                propagateEvent(e2);
                mDownEvent = null;
                // Resetting the direction stops onTouchEvent from feeding the gesture detector for
                // the rest of this gesture.
                mScrollDirection = ScrollDirection.UNKNOWN;
                mDispatchEventsToSunView = true;
            }

            return true;
        }

    }

    private enum ScrollDirection {

        LEFT,
        RIGHT,
        DOWN,
        UNKNOWN
    }

    public SunViewShower(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mActivity stays null when the view is built from a context that is not an Activity.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }

        mGestureDetector = new GestureDetector(context,
                new ViewScrollerGestureDetector());
        mGestureDetector.setIsLongpressEnabled(true);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        addOnLayoutChangeListener(mOnLayoutChangeListener);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a single registration, since the constructor has already
        // added this listener.
        removeOnLayoutChangeListener(mOnLayoutChangeListener);
        addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnLayoutChangeListener(mOnLayoutChangeListener);
        mScrollDirection = ScrollDirection.UNKNOWN;

    }

    /**
     * The last child is treated as the visible page; the result is null when there are no
     * children.
     */
    private View getVisibleSunView() {
        if (getChildCount() <= 0) return null;
        return getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Every child is laid out over the whole area at the origin, so children are stacked.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, r - l, b - t);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            try{
                // Each child gets this view's own measure specs unchanged.
                child.measure(widthMeasureSpec,heightMeasureSpec);
            }catch (Exception e){
                e.printStackTrace();
                throw null;
            }


        }
    }

    /**
     * Children are only rebuilt when the current tab's view differs from the visible child, as
     * after a tab switch; a notification for the same tab leaves the hierarchy alone.
     */
    private void modelChanged() {
        Tab currentDesk = mModel.getCurrentDesk();
        View child = getVisibleSunView();
        View sunView = currentDesk == null ? null : currentDesk.getView();

        if (sunView != child) {
            onModelChanged();
        }
    }

    private boolean propagateEvent(MotionEvent ev) {
        if (getVisibleSunView() != null && ev != null) {
            return getVisibleSunView().dispatchTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws this group's own content before its children.
        onDraw(canvas);
        super.dispatchDraw(canvas);
    }

    public void hideKeyboard(Runnable postHideKeyboardTask) {
        // if the soft keyboard was displayed, try to put it away first
        if (hasFocus() && AndroidTools.hideKeyboard(this)) {
            mPostHideKeyboardTask = postHideKeyboardTask;
        } else {
            postHideKeyboardTask.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without an adapter, children receive touches normally. Otherwise the down is
        // intercepted, so every later event of the gesture goes straight to onTouchEvent and this
        // method runs once per gesture.
        if (mModel == null) {
            return false;
        }
        mDispatchEventsToSunView = false;
        mInLongPress = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mFullscreen != null) {
                if ( mFullscreen.getPersistentMode()) {
                    // In persistent full-screen mode, each new touch hides the top and bottom
                    // bars.
                    mFullscreen.doHideTopAndBot();
                }
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDispatchEventsToSunView) {
            // A second finger before any scroll has been decided gives the gesture to the page.
            // The gesture detector is cancelled and the held-back down is replayed.
            if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) && event.getPointerCount() == 2
                    && !mDispatchEventsToSunView && !mScrollStarted) {
                mDispatchEventsToSunView = true;
                mScrollDirection = ScrollDirection.UNKNOWN;
                final MotionEvent cancelEvent = MotionEvent.obtain(event
                                .getDownTime(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                mGestureDetector.onTouchEvent(cancelEvent);
                propagateEvent(mDownEvent);
                mDownEvent = null;

            } else {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (mInLongPress || mInDoubleTap)) {
                    propagateEvent(event);
                    mInLongPress = false;
                    mInDoubleTap = false;
                }

                detectScrollDirection(event);
                // Only gestures classified as a side swipe or a pull-down feed the gesture
                // detector. On up or cancel, a side swipe posts EvtSideMode(false), a pull-down
                // commits the bars through the full-screen controller, and the direction is reset.
                if (mScrollDirection != ScrollDirection.UNKNOWN) {
                    mGestureDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (mScrollDirection != ScrollDirection.DOWN) {
                            EventBus.getDefault().post(new EvtSideMode(false));
                        } else {
                            mFullscreen.commitBar();
                        }
                        mScrollDirection = ScrollDirection.UNKNOWN;
                    }
                }
            }
        }
        // Every event is forwarded to the page as well, whatever the classification.
        propagateEvent(event);

        return true;
    }

    /**
     * Decides once per gesture, past the touch slop: a side swipe, or in persistent fullscreen a
     * pull down that brings the bars over the page.
     */
    private void detectScrollDirection(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mScrollStarted = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mScrollStarted) {
            float dX = event.getX() - mDownX;
            float dY = event.getY() - mDownY;
            // Moves within the touch slop leave the gesture undecided. For example, with a slop of
            // 16, dX=10 and dY=12 wait for a later move.
            if (Math.max(Math.abs(dX), Math.abs(dY)) < mTouchSlop) {
                return;
            }
            mScrollStarted = true;
            // For example, dX=-60 with dY=20 gives LEFT, and dX=5 with dY=40 in persistent mode
            // gives DOWN. An upward move, or a downward one outside persistent mode, stays
            // UNKNOWN, but mScrollStarted is already set, so no later move in this gesture
            // reclassifies it.
            if (Math.abs(dY) < Math.abs(dX) * TAN_SIDE_SWIPE_ANGLE_THRESHOLD) {
                mScrollDirection = dX < 0 ? ScrollDirection.LEFT : ScrollDirection.RIGHT;
                EventBus.getDefault().post(new EvtSideMode(true));
            } else if (dY > 0 && mFullscreen != null && mFullscreen.getPersistentMode()) {
                mScrollDirection = ScrollDirection.DOWN;
                mFullscreen.showTopOrBotTemp(true, 1, 1);
            }
        }
    }

    /**
     * The observer moves from the old adapter to the new one. A null adapter returns early and
     * leaves the current children in place; otherwise the children are synced to the new adapter's
     * current tab right away.
     */
    public void setAdapter(SunViewAdapter model) {
        SunViewAdapter oldmodel = mModel;
        mModel = model;
        if (oldmodel != null) {
            oldmodel.unregisterDataSetObserver(mDataSetObserver);
        }
        if (mModel == null) {
            return;
        }
        mModel.registerDataSetObserver(mDataSetObserver);
        modelChanged();

    }

    /**
     * The empty body means a child that gives up focus is not reported up to the parent.
     */
    @Override
    public void clearChildFocus(View child) {

    }

    public void setFullscreenHandler(FullCtl f) {
        mFullscreen = f;
    }

    //modelChanged->onModelChanged
    private void onModelChanged() {
        // The current tab's view is shown and added, with a focus request, only if it has no
        // parent. Every other child is then removed, from last to first so that the remaining
        // indices stay valid; with no current tab, all children go.
        if (mModel == null) {
            return;
        }
        Tab currentDesk = mModel.getCurrentDesk();
        View sunView = null;
        if (currentDesk == null || currentDesk.getView() == null) {
            sunView = null;
        } else {
            sunView = currentDesk.getView();
            sunView.setVisibility(View.VISIBLE);
            if (sunView.getParent() == null) {
                this.addView(sunView);
                requestChildFocus(sunView, null);
            }
        }

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != sunView) {
                try { removeViewInLayout(child); } catch (NullPointerException e) {}
            }
        }

        // removeViewInLayout does not request a layout by itself, so layout and redraw are asked
        // for here.
        requestLayout();
        invalidate();
    }

}
