/*
 * A WebView subclass that hands its drawing, layout, size, scroll, scrollbar-position, pause and
 * destroy hooks to an optional ISunViewScroller set through setWebViewFastScroller. Each hook
 * checks for a null scroller, so with none installed the view behaves as a plain WebView. The
 * order differs by hook: draw and onSizeChanged run the superclass first, while onLayout and
 * onScrollChanged tell the scroller before the superclass runs. interceptTouchEvent and touchEvent
 * are helpers for subclasses, and they return false when no scroller is set.
 */
package com.galdalix.eg.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.galdalix.eg.interfc.ISunView;

public abstract class SunViewBase extends WebView implements ISunView{
	
    private ISunViewScroller mScroller;
    
	public SunViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    /**
     * Passing null removes the scroller. initSunView runs only for a non-null scroller, and only
     * after the field is set, so any hook that fires during it already reaches the new scroller.
     */
    public void setWebViewFastScroller(ISunViewScroller scroller){
        mScroller = scroller;
        if(mScroller != null){
        	mScroller.initSunView(this);
        }
    }
	
	/**
	 * The scroller draws after the WebView has drawn, so anything it draws lies over the page
	 * content.
	 */
	@Override
    public void draw(Canvas canvas) {
		super.draw(canvas);
		if(mScroller != null){
			mScroller.draw(this,canvas);
		}
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(mScroller != null){
			mScroller.onLayout2(changed,l,t,r,b);
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if(mScroller != null){
			mScroller.onSizeChanged2(w,h,ow,oh);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
       if(mScroller != null){
    	   mScroller.onScrollChanged2(this, l, t, oldl, oldt);
       }
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	protected boolean interceptTouchEvent(MotionEvent ev){
		if(mScroller != null){
			return mScroller.interceptTouchEvent(this, ev);
		}else{
			return false;
		}
	}

	protected boolean touchEvent(MotionEvent ev){
		if(mScroller != null){
			return mScroller.touchEvent(this, ev);
		}else{
			return false;
		}
	}
	
	@Override
	public void setVerticalScrollbarPosition(int position) {
		super.setVerticalScrollbarPosition(position);
		if(mScroller != null){
			mScroller.setVerticalScrollbarPosition(position);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mScroller != null){
			mScroller.pause(this);
		}
	}
	
	/**
	 * The scroller is destroyed and cleared before the WebView itself, so no callback fired during
	 * super.destroy reaches it. Any Exception from the WebView's destroy is discarded.
	 */
	@Override
	public void destroy() {
		if(mScroller != null){
			mScroller.destroy();
			mScroller = null;
		}
		try{
			super.destroy();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * WebView declares these two methods protected, and the overrides widen them to public so they
	 * can satisfy ISunView. They add no behaviour of their own.
	 */
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
	
	/**
	 * The encode flag is ignored, and the result is the same as getUrl().
	 */
	@Override
	public String getUrl(boolean encode) {
		return super.getUrl();
	}
}
