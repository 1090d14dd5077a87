/*
 * Pages horizontally through SunViewHolder children, each laid out at its Integer tag times the
 * page width, so scrollX = tag * mWidth shows that page. onInterceptTouchEvent claims a mainly
 * horizontal drag when the current page can neither fling itself nor go back within itself;
 * onTouchEvent then moves the content with the finger and snaps on release by velocity or by
 * position. Each snap goes through snapToScreenEx, which animates with mScroller (finished in
 * computeScroll) or jumps, then reports the page tag via onScrollCb. mCurScreen is a child index,
 * not a tag. setPageListener must be called before any touch or snap, since the listener is used
 * unchecked.
 */
package com.galdalix.eg.viewhis;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.galdalix.eg.interfc.ISunView;

public class SunViewPager extends ViewGroup{
	/**
	 * Default screen
	 */
	private static final int mDefaultScreen = -1;
	/**
	 * Base class with no-op defaults, so a listener overrides only the callbacks it needs; the
	 * methods are package-private.
	 */
	public static class IPageListener {
		void onToPage(int tag){}
		void stopLoading(){}
		boolean canGoBackInPage(int dx){return false;}
		void goBackInPage(int dx){}
		void onGoBack(){}
		void onGoForward(){}
	}

    /**
     * Drawn
     */
    private boolean mDrawn;
    /**
	 * Current screen
	 */
	private int mCurScreen;
	/**
	 * Scroller
	 */
	private Scroller mScroller;

	/**
	 * Touch slop
	 */
	private int mTouchSlop;
	/**
	 * Touch state rest
	 */
	private static final int TOUCH_STATE_REST = 0;
	/**
	 * Touch state scrolling
	 */
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * touch state
	 */
	private int mTouchState = TOUCH_STATE_REST;

	/**
	 * Velocity tracker
	 */
	private VelocityTracker mVelocityTracker;

	private float mLastMotionX;
	private float mLastMotionY;
    private float mInitX;

	/**
	 * This is a quintic ease-out, (t-1)^5 + 1, which moves fast at first and settles gently; e.g.
	 * t 0.5 gives 0.96875.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1;
		}
	};

	private static final int SNAP_VELOCITY = 600;
	private static final String TAG = "SunViewPager";
    private IPageListener mPageListener;
    /**
     * Set when the listener took a horizontal swipe as back navigation inside the page; it keeps
     * the pager from claiming the drag until the next ACTION_DOWN.
     */
    private boolean mCanGoBackInPage;

	public SunViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mScroller = new Scroller(context, sInterpolator);
		mCurScreen = mDefaultScreen;

		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The slop is a thirtieth of the screen width, e.g. 36 px on a 1080 px wide screen.
		mTouchSlop = metrics.widthPixels / 30;
	}

	public SunViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SunViewPager(Context context) {
		this(context, null);
	}
	/**
	 * Returns false on every path, so the tag -1 branch in onLayout never gives a child the
	 * position pos + 1.
	 */
	private boolean checkSunViewNeedLayout(View ISunView) {
		SunViewHolder holder = (SunViewHolder)ISunView;
		ISunView sunView = holder.getSunView();
		if (sunView == null) {
			return false;
		}
		String url = sunView.getLoadBaseUrl();
		if (url == null) {
			url = sunView.getUrl();
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The sizes come from the first child's measurement, not from l, t, r, b. A child with tag
		// 2 at width 1080 is placed at left 2160. An untagged child (tag -1) sits at -mWidth, left
		// of page 0, on API 19 and up, and is not laid out below API 19.
		final int width = mWidth;
		final int height = mHeight;
		int childLeft = 0;
		int pos = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int tag = getISunViewTag(child);
			if (tag >= 0) pos = tag;
			if (tag == -1 && checkSunViewNeedLayout(child)) {
				tag = pos + 1;
			}
			boolean needLayout = !(tag < 0 && Build.VERSION.SDK_INT < 19);
			if (needLayout){
				childLeft = tag * mWidth;
				if (child.getVisibility() != View.GONE) {
					final int childWidth = width;
					child.layout(childLeft, 0, childLeft + childWidth, height);
				}
			}
		}
	}

	private int getISunViewTag(View child) {
		// Gives the child's Integer tag, or -1 for a null child or a missing or non-Integer tag.
		if (child != null) {
			Object o = child.getTag();
			if (o != null && o instanceof Integer) {
				Integer tag = (Integer) o;
				return tag;
			}
		}
		return -1;
	}
	private int mWidth;
	private int mHeight;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getMode(widthMeasureSpec);
		int realWidthMeasureSpec = widthMeasureSpec;
		int realHeightMeasureSpec = heightMeasureSpec;

		realWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// If adjustCurSunView ran before the first measure (mWidth still 0), the saved index is
		// snapped to after this pass, with no animation or callback, and then cleared.
		if (mWidth == 0 && mCurIndex != 0) {
			this.post(new Runnable() {
				@Override
				public void run() {
					snapToScreenEx(mCurIndex,false,false);
					mCurIndex = 0;
				}
			});
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(realWidthMeasureSpec, realHeightMeasureSpec);
			// Only the first child sets mWidth and mHeight. When the width changes later, the
			// scroll moves to the current child's tag times the new width, so the same page stays
			// shown.
			if (i == 0) {
				int measuredWidth = getChildAt(i).getMeasuredWidth();
				mHeight = getChildAt(i).getMeasuredHeight();
				if (mWidth == 0) {
					mWidth = measuredWidth;
				} else {
					if (measuredWidth != mWidth) {
						mWidth = measuredWidth;
						View v = getChildAt(mCurScreen);
						int tag = getISunViewTag(v);
						if (measuredWidth > 0) {
							v.getMeasuredWidth();
						}
						scrollTo(tag * mWidth, 0 );
					}
				}
			}
		}
	}

	private void snapToDestination(float dx) {
		// dx is the finger's total travel as start x minus end x; positive means toward the next
		// page.
		final int screenWidth = getWidth();
		if (screenWidth == 0) {
			return;
		}
		int d = 0;
		// The bias makes a move of one sixth of the width switch pages in either direction. E.g.
		// width 1200 on page 1: scrollX 1400 gives (1400 + 1000) / 1200 = 2, the next page, and
		// scrollX 999 gives (999 + 200) / 1200 = 0, the previous one.
		if (dx > 0) {
            d = screenWidth * 5 / 6;
        } else if (dx < 0) {
            d = screenWidth / 6;
        }

		final int scrollX = getScrollX();
		final int whichScreen = (scrollX + d) / screenWidth;
        View v = getChildAt(0);
        if (v != null) {
            // The page position becomes a child index by subtracting child 0's tag, which matches
            // when tags run on one by one from child 0.
            int tag = (Integer)v.getTag();
            snapToScreen(whichScreen - tag);
        } else {
			snapToScreen(whichScreen);
        }
	}

	private void snapToScreen(int whichScreen) {
        snapToScreenEx(whichScreen,true,true);
    }
	private void snapToScreenEx(int whichScreen,boolean animation,boolean needCb) {
		// The index is clamped to the children; the target is the child's tag times the width, or
		// 0 when untagged. Duration scales at 360 ms per full page, e.g. 540 px at width 1080
		// takes 180 ms. When animated, the callback waits for computeScroll through mNeedCbIfAni.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int scrollX = getScrollX();
        View v = getChildAt(whichScreen);
        int tag = getISunViewTag(v);
		int newX = tag >= 0 ? tag * mWidth : 0;
		if (scrollX != newX) {
			int delta = newX - scrollX;

			if (animation) {
                int duration = 360 * Math.abs(delta) / mWidth;
                mScroller.startScroll(scrollX, 0, delta, 0, duration);
                mAni = true;
                mNeedCbIfAni = needCb;
                invalidate();
            } else{
                scrollTo(newX,0);
                if (needCb) {
                    onScrollCb();
                }
            }
			mCurScreen = whichScreen;
		} else {
            if (needCb) {
                onScrollCb();
            }
        }
	}

    private boolean mNeedCbIfAni;
    private int mCurIndex;
    public void adjustCurSunView(int idx,boolean animation) {
        // Finds the child tagged idx and snaps to it without a callback; before the first measure
        // the index is kept in mCurIndex for onMeasure. An idx matching no child is ignored.
        int i = 0;
        int count = getChildCount();
        for (; i < count; i++) {
            int tag = (Integer) getChildAt(i).getTag();
            if (tag == idx) {
                break;
            }
        }
        if (i < count) {
            if (mWidth == 0) {
                mCurIndex = i;
            } else {
                snapToScreenEx(i,animation,false);
            }
        }
    }

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's position; once it finishes, the first pass with mAni
		// still set clears it and fires any deferred callback.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mAni){
            mAni = false;
            if (mNeedCbIfAni) {
                onScrollCb();
            }
        }
	}
	private void redrawHomePage(int dir) {
		int whichScreen;
        View nextHome = null;
		// Before moving to the neighbour in direction dir, its bars are reset, the current page is
		// paused and the neighbour resumed, with home pages going through prePause and preResume.
		// Nothing happens at either end of the list.
		if (dir < 0 && mCurScreen > 0) {
			// want to go left
			whichScreen = mCurScreen - 1;
			nextHome = getChildAt(whichScreen);
		} else if (dir > 0 && mCurScreen < getChildCount() - 1) {
			// want to go right
			whichScreen = mCurScreen + 1;
			nextHome = getChildAt(whichScreen);
		}
		if (nextHome != null) {
			SunViewHolder holder = (SunViewHolder)nextHome;
			ISunView sunView = holder.getSunView();
			holder.resetTopAndBottom();
			SunViewHolder curHolder = (SunViewHolder)getChildAt(mCurScreen);

			ISunView curHomeView=curHolder.getSunView();

			if(sunView!=null&&curHomeView!=null){
					if(curHomeView instanceof HomePageView){
						((HomePageView)curHomeView).prePause(true);
					}else{
						curHomeView.onPause();
					}
					if(sunView instanceof HomePageView){
						((HomePageView)sunView).preResume(true);
					}else{
						try {
							// Exceptions from a page's onResume are caught here, so the swipe goes
							// on.
							sunView.onResume();
						} catch (Exception e) {
						}
					}
					// 1: flinging
					notifyFlingState(1);
			}
		}
	}
	private void notifyFlingState(int state) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mVelocityTracker == null) {
			// The tracker is created on first use and recycled on up or cancel.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Until the first dispatchDraw, moves are consumed without scrolling.
			if (!mDrawn) {
				return true;
			}
			int delta = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// The pause and resume swap runs once per drag, on its first move, chosen by that
			// move's direction; the flag is cleared on ACTION_DOWN in onInterceptTouchEvent.
			if (!mHomePageRedrawed) {
				redrawHomePage(delta);
				mHomePageRedrawed = true;
			}
			scrollBy(delta, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);

			int velocityX = (int) velocityTracker.getXVelocity();

			// Positive velocity means the finger moves right, toward the previous page; flings
			// faster than 600 px/s move one page, and anything slower is settled by position.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// Fling hard enough to move left
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				// Fling hard enough to move right
				snapToScreen(mCurScreen + 1);
			} else {
                float moveX = mInitX - x;
				snapToDestination(moveX);
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			mTouchState = TOUCH_STATE_REST;
		}
			break;
		}
		return true;
	}

    private boolean mHomePageRedrawed;
	private boolean mNotMove;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		// Once a drag is claimed, later moves go straight to onTouchEvent.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();
		SunViewHolder currentView = (SunViewHolder)getChildAt(mCurScreen);
		if (currentView == null) {
			return true;
		}
		ISunView curSunView= currentView.getSunView();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mCanGoBackInPage = false;
			// A touch that starts during a snap animation cannot begin a new drag.
			mNotMove = mAni;
            mHomePageRedrawed = false;
            mInitX = x;
			mLastMotionX = x;
			mLastMotionY = y;
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_MOVE:
			/*
			 * Locally do absolute value. mLastMotionX is set to the x value of
			 * the down event.
			 */

			if (mNotMove || !mDrawn || BrowserSettings.getInstance() == null
					|| !BrowserSettings.getInstance().isSlideToBackOrForward()) {
				break;
			}

			final int xDiff = (int) Math.abs(mLastMotionX - x);
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			// A drag counts only when horizontal travel passes the slop and three times the
			// vertical travel; e.g. slop 36, dx 60 and dy 15 qualifies, while dy 25 does not.
			// Drags past the first or last page are ignored.
			if (xDiff > mTouchSlop && xDiff > yDiff * 3) {
				final int dx = (int) (x - mLastMotionX);
				int count = getChildCount();
				if (!mCanGoBackInPage
                        && (!(dx > 0 && mCurScreen == 0))
                        && (!(dx < 0 && mCurScreen == count - 1))
                        && curSunView != null)
				{
					if (curSunView.isHomePage()) {
						// On a home page the pager takes the drag only when there is another page
						// to go to.
						if ((count > 1 && !curSunView.canFlingPage(dx))) {
                            mPageListener.stopLoading();
                            mTouchState = TOUCH_STATE_SCROLLING;
						}
					} else {
                        if (!curSunView.canFlingPage(dx) ) {
                            mPageListener.stopLoading();
                            // The listener gets -dx, so a finger moving right gives a negative
                            // value. If it goes back within the page, the pager leaves the drag
                            // alone; otherwise the bars are reset and the pager claims the drag.
                            if (mCanGoBackInPage = mPageListener.canGoBackInPage(-dx)) {
                                mPageListener.goBackInPage(-dx);
                            } else {
								currentView.resetTopAndBottom();
                                mTouchState = TOUCH_STATE_SCROLLING;
                            }
                        }
                    }
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release the drag.
			mTouchState = TOUCH_STATE_REST;
			if (curSunView != null) {
				curSunView.getExtData().setFlingState(false);
            }
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

    void setPageListener(IPageListener pageListener) {
        mPageListener = pageListener;
    }
	private void stopAni(){
        // Ends a snap at once: it jumps to the current child's page position and fires the
        // deferred callback if one is pending.
        mScroller.abortAnimation();
        int tag = getISunViewTag(getChildAt(mCurScreen));
        int newX = tag >= 0 ? tag * mWidth : 0;
        int scrollX = getScrollX();
        if(scrollX != newX){
            scrollTo(newX, 0);
        }
        if (mNeedCbIfAni) {
            onScrollCb();
        }
        mAni = false;
	}
    private void onScrollCb() {
        // Reports the current child's tag to the listener.
        int tag = getISunViewTag(getChildAt(mCurScreen));
        mPageListener.onToPage(tag);
        // 0: idle
        notifyFlingState(0);
    }

    public void goBack() {
        // Any running snap is finished first so mCurScreen is final; the snap is skipped on the
        // first page.
        if (mAni) {
            stopAni();
        }

        int next = mCurScreen - 1;
        try {
            redrawHomePage(-1);
        } catch (Exception e) {

        }

        if (next >= 0) {
            snapToScreen(next);
        }
    }

    boolean isScrolling() {
        return mAni;
    }
	public void goForward() {
        if (mAni) {
            stopAni();
        }
        try {
            redrawHomePage(1);
        } catch (Exception e) {

        }
        // snapToScreen clamps, so on the last page this settles on the current page and still
        // fires the callback.
        snapToScreen(mCurScreen + 1);
	}
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Set after the first draw; touch scrolling waits for it.
        if (!mDrawn) {
            mDrawn = true;
        }
    }

	public void addSunView(View child,int tag) {
		// Any running snap is finished first because child indices may change. Children with tag
		// -1 are appended with no ordering.
		if (child == null) return;
        if (mAni) {
			stopAni();
		}
		child.setTag(tag);
		if (tag == -1) {
			int count = getChildCount();
			if (count == 0) {
				mCurScreen = 0;
			}
			super.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			LogUtils.v("::" + tag + ":" + count);
			return;
		}
		int insertInd = getChildCount();
		if (insertInd == 0) {
			super.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mCurScreen = 0;
			return;
		}
        int count = getChildCount();
		// Children stay sorted by tag: the new view goes before the first child with a larger tag.
		// Re-adding a present child only lays it out again, for non-home pages, and returns.
		for (int i = 0;i < count ;i ++) {
			View v = getChildAt(i);
			if (v == child) {
				SunViewHolder holder = (SunViewHolder) v;
				ISunView sunView = holder.getSunView();
				if (!sunView.isHomePage()) {
					v.requestLayout();
				}
				return ;
			} else {
				if (tag < (Integer) v.getTag() && insertInd == count) {
					insertInd = i;
				}
			}
		}
		if (insertInd == count) {
            super.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            super.addView(child, insertInd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        child.invalidate();
        // An insert at or before the current index shifts it by one so the same page stays
        // current.
        if (insertInd <= mCurScreen) {
            mCurScreen ++;
        }

    }
	/**
	 * True while a snap animation from snapToScreenEx runs; isScrolling reports it, and new drags
	 * are blocked while it is set.
	 */
	private boolean mAni;
}
