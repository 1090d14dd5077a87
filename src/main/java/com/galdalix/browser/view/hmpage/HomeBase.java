/*
 * Base home-page model: it holds the active ISunView, a page listener and the last context-menu
 * info. Its hook methods are empty or return false, and create's HomeSun overrides some of them.
 * Reading the context-menu info sets a flag that subclasses check before flinging pages, until
 * clearContextMenuFlag resets it.
 */
package com.galdalix.browser.view.hmpage;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galdalix.eg.dec.SunViewContextMenuInfo;
import com.galdalix.eg.interfc.ISunView;

public class HomeBase {
	
	protected ISunView mWebView = null;
	private IPageListener mPageListener;
	private SunViewContextMenuInfo mContextMenuInfo;
	private Context mContext;
	protected boolean mContextMenued;

	public static HomeBase create(Context context){
		return new HomeSun(context);
	}
	
	protected HomeBase(Context context){
		this.mContext = context;
	}
	
	public interface IPageListener{
		public int getCurrentPage();
		public void setCurrentPage(int idx);
	}
	
	public void destroy(){
		mContext = null;
		mContextMenuInfo = null;
		mWebView = null;
		mPageListener = null;		
	}
	
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Reading the info marks a context menu as in progress. The flag stays set until
		// clearContextMenuFlag is called.
		mContextMenued = true;
		return mContextMenuInfo;
	}
	   
	public void clearContextMenuFlag() {
		mContextMenued = false;
	}
	
	public boolean getContextMenuFlag(){
		return mContextMenued;
	}
	
	public void setActiveWebView(ISunView webView){
		mWebView = webView;
	}
	
	public void setPageListener(IPageListener pageListener){
		mPageListener = pageListener;
	}

	public ISunView getActiveWebView(){
		return mWebView;
	}
	
	
	public void onPause(boolean from) {
		
	}

	public void onResume(boolean from) {
		
	}
	
	public void createContextMenuInfo(final View anchor, Rect rect, final String url, final String title){
		 int[] location = new int[2];
		 anchor.getLocationOnScreen(location);
		    
		 // x and y are the on-screen center of rect, since bottom minus half the height is its
		 // middle. For example, an anchor at (0,200) and rect (10,20,110,80) give x 60 and y 250.
		 int x = location[0] + rect.left + (rect.width()) / 2;
		 int y = location[1] + rect.bottom - (rect.height()) / 2;
		    
		 mContextMenuInfo = new SunViewContextMenuInfo(x, y,
							5,
							0, 0, 0, 0,
							url, title,
							null, null,
							url, false);
	}

	public void onLongClick(final View anchor, Rect rect, final String url, final String title) {
		// With no active web view, no info is stored and no long click is made.
		if (mWebView == null) return;
	    
	    int[] location = new int[2];
	    anchor.getLocationOnScreen(location);
	    
	    int x = location[0] + rect.left + (rect.width()) / 2;
	    int y = location[1] + rect.bottom - (rect.height()) / 2;
	    
	    mContextMenuInfo = new SunViewContextMenuInfo(x, y,
						5,
						0, 0, 0, 0,
						url, title,
						null, null,
						url, false);
	    
	    // The info is stored before the long click, so anything reading getContextMenuInfo during
	    // it sees this url and title.
	    mWebView.toView().performLongClick();
	}
	
	public void loadUrl(final View anchor, Rect rect, final String url) {
		if (mWebView == null) return;
	    
	    if (url != null) {
	    	// Both null and empty urls are ignored.
	    	if(!TextUtils.isEmpty(url)) {
	    		mWebView.loadUrl(url);
	    	}
	    }
	}

	public boolean canGoBack() {
		return false;
	}
	
	public void goBack() {
	}

	protected View getView() {
		return null;
	}

	public boolean canFlingPage(int direction) {
		return false;
	}

	public boolean flingPage(int direction) {
		return false;
	}

	public void setContentViewMarginTop(int marginTop) {
		
	}

	public void onEdit(){
		mWebView.getSunViewClient().onViewEdit(mWebView);
	}
	
	public void setEdit(boolean edit){
	
	}

	public int getCurPage() {
		if(mPageListener == null){
			// -1 means no page listener is attached.
			return -1;
		}else{
			return mPageListener.getCurrentPage();
		}
		
	}
	
	public void setCurPage(int page){
		if(mPageListener == null){
			return;
		}else{
			mPageListener.setCurrentPage(page);
		}
	}
	
	protected FragmentActivity getActivity(){
		// Null when the context is not a FragmentActivity, including after destroy has cleared it.
		if(mContext instanceof FragmentActivity){
			return (FragmentActivity)mContext;
		}
		
		return null;
	}

}
