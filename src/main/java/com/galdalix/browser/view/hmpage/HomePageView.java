/*
 * Web view subclass that hosts one home-page content view, shared through static fields by every
 * instance. The first instance that needs it builds a HomeBase with HomeBase.create and injects
 * the skin into its view. preResume then moves that view into whichever instance is resuming and
 * makes that instance the active web view and page listener. Back, fling and context-menu calls go
 * to the shared HomeBase when one exists. release drops the statics, so the next resume builds
 * them again.
 */
package com.galdalix.browser.view.hmpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.widget.FrameLayout;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.eg.impl.ExtSunView;
import com.galdalix.eg.interfc.ISunViewCb;
import com.zhy.changeskin.SkinManager;

public class HomePageView extends ExtSunView implements HomeBase.IPageListener {
	private static final String TAG = "HomePageView";
	
	/**
	 * Static, so all instances share one home page and one view until release.
	 */
	private static HomeBase sHomePage;
	private static View mMainView;
	private FrameLayout.LayoutParams mLp = new FrameLayout.LayoutParams(-1, -1);
	private int mCurrentPage = -1;
	/**
	 * Kept so that a home page built later by makeSureViewIsCreated gets the last top margin set.
	 */
	private static int mMarginTop;

	public HomePageView(Context context){
		super(context);
    	setLayoutParams(mLp);
    	setFocusable(true);
    	setFocusableInTouchMode(true);
	}
	
	public void makeSureViewIsCreated(){
		// Creation depends only on mMainView being null.
		if(null == mMainView){
			sHomePage = HomeBase.create(getContext());
			sHomePage.setContentViewMarginTop(mMarginTop);
			View mainView = sHomePage.getView();
			SkinManager.getInstance().injectSkin(mainView);
			mMainView = mainView;
		}
	}
	public static void release(){
		if(null != mMainView ){
			mMainView = null;
		}
		
		if(null != sHomePage){
			sHomePage.destroy();
			sHomePage = null;
		}
	}
	
	@Override
	public int getCurrentPage(){
		return mCurrentPage;
	}

	@Override
	public void setCurrentPage(int page){
		mCurrentPage = page;
	}
	
	
	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
	    LogUtils.i(TAG, "mContextMenued true");
	    if(null == sHomePage){
	    	return null;
	    }
	    return sHomePage.getContextMenuInfo();
    }
   
	@Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			// A new touch-down clears the context-menu flag, so HomeSun's fling check sees it only
			// for the gesture that opened the menu.
			if(sHomePage != null)
				sHomePage.clearContextMenuFlag();
		}
		return super.onInterceptTouchEvent(ev);
	}
	

	@Override
	public void onResume() {
		preResume(false);
	}
	public void preResume(boolean fromPageStack){
		makeSureViewIsCreated();
		if(sHomePage == null) return ;
		
		// Only when this instance is not already active is the shared view detached and re-added
		// here. A view can have only one parent, so removeView must come first.
		boolean resetWebview = sHomePage.getActiveWebView() != this;
		if(resetWebview){
			if(mMainView != null) {
				ViewGroup parent = ((ViewGroup)mMainView.getParent());
				if(parent != null){
					parent.removeView(mMainView);
				}
			}

			this.addView(mMainView, mLp);
			
			sHomePage.setActiveWebView(this);
			sHomePage.setPageListener(this);
		}

		// Without a MainActivity instance, the view is attached but the home page's onResume is
		// skipped.
		if(MainActivity.getInstance() == null) return;

		sHomePage.onResume(fromPageStack);
	}
	
	@Override
	public void onPause() {
		prePause(false);
	}

	public void prePause(boolean fromPageStack){
		makeSureViewIsCreated();
		sHomePage.onPause(fromPageStack);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Only the active instance clears the shared bindings, so destroying an inactive one
		// leaves the active one's binding alone.
		if (sHomePage != null && sHomePage.getActiveWebView() == this) {
			sHomePage.setActiveWebView(null);
			sHomePage.setPageListener(null);
		}
		
		if (mMainView != null) {
			// removeViewInLayout does nothing when mMainView is a child of another instance.
			removeViewInLayout(mMainView);
		}
		
	}
	
	/**
	 * 返回从0,0开始的 width,height大小的图像
	 */
	@Override
	public Bitmap getBitmap(int width, int height){
		Bitmap bmp = null;
		if(width <= 0 || height <= 0){
			return bmp;
		}
		
		//  找到contentLayout的view
		ViewParent parent = getParent();
		// Walks up the ancestors until one has the content layout id. If none matches, parent ends
		// as null and no bitmap is returned.
		while (parent != null) {
			if( ((View)parent).getId() == R.id.contentlayout){
				break;
			}
			parent = parent.getParent();
		}
		
		View view = (View) parent;
		if( view == null){
			return bmp;
		}
		
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		if(bitmap == null){
			return bmp;
		}
		
		// Crops the top-left width-by-height region. Both sizes must fit within the cache bitmap,
		// or createBitmap throws.
		bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height-0);
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);
		
		return bmp;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

	@Override
	public void loadUrl(String url) {
		final String fUrl = url;
		// javascript: urls are dropped without loading.
		if (fUrl.startsWith("javascript:"))
			return;

		// The posted callback runs on a later looper pass, after super.loadUrl below has already
		// been called.
		this.post(new Runnable() {
			@Override
			public void run() {
				ISunViewCb callback = getSunViewClient();
				if (null != callback) {
					callback.shouldOverrideUrlLoading(HomePageView.this, fUrl);
				}

			}
		});
		super.loadUrl(fUrl);
	}
	
	@Override
	public boolean canGoBack() {
		if(null != sHomePage){
			return sHomePage.canGoBack();
		}else{
			return super.canGoBack();
		}
	}

	@Override
	public void goBack() {
		if(null != sHomePage){
			sHomePage.goBack();
		}else{
			super.goBack();
		}
	}

	
	@Override
	public boolean canFlingPage(int direction) {
		if(null != sHomePage){
			return sHomePage.canFlingPage(direction);
		}else{
			return super.canFlingPage(direction);
		}
	}

	@Override
	public boolean flingPage(int direction) {
		if(null != sHomePage){
			return sHomePage.flingPage(direction);
		}else{
			return super.flingPage(direction);
		}
	}

	@Override
	public WebBackForwardList saveState(Bundle outState) {
		if(null != outState){
			outState.putInt("mCurrentPage", mCurrentPage);
		}
		return super.saveState(outState);
	}

	@Override
	public WebBackForwardList restoreState(Bundle inState) {
		if(null != inState){
			// A missing key gives 0 here, not the field's initial -1.
			mCurrentPage = inState.getInt("mCurrentPage", 0);
		}
		return super.restoreState(inState);
	}
	
	@Override
	public int getSunViewType() {
		return 2;
	}
	
	@Override
	public boolean isHomePage(){
		return true;
	}
	
	public static void setEdit(boolean edit){
		if(null != sHomePage){
			sHomePage.setEdit(edit);
		}
	}
	
	public static void setContentViewMarginTop(int top){
		mMarginTop = top;
		if(null != sHomePage){
			sHomePage.setContentViewMarginTop(top);
		}
	}
	
}
