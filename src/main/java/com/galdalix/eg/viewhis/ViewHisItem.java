/*
 * Keeps one browsing-history entry: a main web view, an optional error view stacked over it inside
 * a SunViewHolder, and the URL, title and favicon last read from whichever view is visible. An
 * item is built around a live view, or from a saved Bundle whose view is only created later by
 * restoreState. simpleClient watches page events: the first load error adds an error view made by
 * the factory, and a later load that reports progress removes it again. saveState can release the
 * view and keep its Bundle in mBundle, restoreState rebuilds the view from it, and destroyItem
 * tears everything down while hisList.mNotifyLock is set.
 */
package com.galdalix.eg.viewhis;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.galdalix.browser.core.Tab;
import com.galdalix.eg.dec.SunViewCbImpl;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewCb;
import com.galdalix.eg.interfc.ISunViewFac;
import com.zhy.changeskin.SkinManager;

public class ViewHisItem {

	public static final String EXT_VIEW_URL = "viewUrl";
	public static final String EXT_VIEW_URLORG = "viewUrlOrg";
	public static final String EXT_HOME_PAGE = "homePage";
	
	private ISunView mSunView;
	private ISunView mErrorSunView;
	
	private SunViewHolder mContainer;
	private String mUrl;
	private String mTitle;
	private Bitmap mLastFavicon;
	private boolean mPreloadItem;
	private SunViewHisList hisList;
	private Bundle mBundle;

	private ViewHisItem(Bundle bundle, SunViewHisList hsl) {
		mBundle = bundle;
		this.hisList = hsl;
		init();
	}

	private ViewHisItem(ISunView view, SunViewHisList hsl) {
		mSunView = view;
		this.hisList = hsl;
		init();
	}

	/**
	 * The constructor has already put the view in the container, so setParams can apply the skin
	 * background here.
	 */
	public static ViewHisItem fromSunView(ISunView view, SunViewHisList hsl) {
		ViewHisItem item = new ViewHisItem(view, hsl);
		item.setParams();
		return item;
	}
	
	/**
	 * mSunView stays null here, so init adds nothing to the container until restoreState creates a
	 * view from this Bundle.
	 */
	public static ViewHisItem fromBundle(Bundle bundle,SunViewHisList hsl){
		return new ViewHisItem(bundle,hsl);
	}

	/**
	 * Installing simpleClient right away means a load error on the new view brings up the error
	 * overlay.
	 */
	public static ViewHisItem create(int flag, SunViewHisList hsl) {
		ISunView webView = hsl.getFactory().createSunView(flag);
		ViewHisItem rtn = fromSunView(webView, hsl);
		webView.setWebViewClient(rtn.simpleClient);
		return rtn;
	}

	/**
	 * Only a live view is added, at the front, and marked for pre-draw; items built from a Bundle
	 * start with an empty container.
	 */
	private void init() {
		mContainer = new SunViewHolder(hisList.getContext());
		if (mSunView != null) {
			addToContainer(mSunView, true);
			mContainer.setPreDraw(true);
		}
	}

	public ISunView getSunView(){
		return mSunView;
	}
	
	public ISunView getErrorSunView(){
		return mErrorSunView;
	}
	
	/**
	 * The error view wins because it sits on top of the main view in the container.
	 */
	public ISunView getVisSunView() {
		if(mErrorSunView!=null){
			return mErrorSunView;
		}
		return mSunView;
	}

	public SunViewHolder getContainer() {
		return mContainer;
	}

	public String getUrl() {
		return mUrl;
	}
	
	public void setUrl(String url){
		mUrl = url;
		urlOrg = url;//用于重载
	}

	public String getTitle() {
		return mTitle;
	}

	public Bitmap getFavicon() {
		return mLastFavicon;
	}

	/**
	 * Values come from the visible view, so while an error view is shown they describe that view.
	 * A null title falls back to the URL and a null favicon to Tab.sDefaultFavicon. Nothing
	 * changes when both views are null.
	 */
	void updateCurrentStatus() {
		ISunView view = getVisSunView();
		if (view == null) {
			return;
		}
		mUrl = view.getUrl();
		String title = view.getTitle();
		mTitle = title != null ? title : mUrl;
		Bitmap bitmap = view.getFavicon();
		mLastFavicon = bitmap != null ? bitmap : Tab.sDefaultFavicon;
	}

	public void setSunViewClient(ISunViewCb client) {
		if (mSunView != null) {
			mSunView.setWebViewClient(client);
		}
		if (mErrorSunView != null) {
			mErrorSunView.setWebViewClient(client);
		}
	}

	/**
	 * Puts back simpleClient, so only error tracking stays active on the views.
	 */
	public void hideSunView() {
		setSunViewClient(simpleClient);
	}
	
	/**
	 * Any old error view is destroyed only when a new one is given. The new view is appended on
	 * top, which hides the main view at index 0, before the status is read from it.
	 */
	public void setError(ISunView errorView, String failingUrl) {
		if(errorView!=null) {
			destroyWebview(mErrorSunView);
		}
		mSunView.clearView();
		mErrorSunView = errorView;
		addToContainer(errorView, true);
		mContainer.setError(true);
		updateCurrentStatus();
	}

	/**
	 * The field is cleared before the status update, so updateCurrentStatus reads the main view
	 * again. The runnable runs after that and before the old error view is destroyed. Returns
	 * false when there was no error view.
	 */
	boolean removeErrorView(Runnable runnable) {
		if (mErrorSunView == null) {
			return false;
		}
		ISunView tmp = mErrorSunView;
		mErrorSunView = null;
		removeFromContainer(tmp);
		mContainer.setError(false);
		updateCurrentStatus();
		if (runnable != null) {
			runnable.run();
		}
		destroyWebview(tmp);
		return true;
	}

	/**
	 * The overlay is kept while mShowError is true, that is, until a new load has reported early
	 * progress after the error.
	 */
	boolean tryRemoveErrorView(Runnable runnable) {
		return mErrorSunView != null && !mShowError && removeErrorView(runnable);
	}

	/**
	 * An item counts as dead when it never got a URL, for example mUrl "". reload and restoreState
	 * then load urlOrg instead of reusing history.
	 */
	private boolean isDead() {
		return mUrl == null || mUrl.equals("");
	}

	/**
	 * For a dead item a fresh view replaces the old one, is inserted at index 0 behind any error
	 * view, hisList is told "reload", and urlOrg is loaded. Otherwise the existing main view
	 * reloads.
	 */
	void reload() {
		if (isDead()) {
			ISunView newWebView = getFactory().createSunView(1);
			newWebView.setWebViewClient(simpleClient);
			ISunView oldWebview = mSunView;
			mSunView = newWebView;
			setParams();
			destroyWebview(oldWebview);
			addToContainer(mSunView, false);
			hisList.onModelChange("reload");
			mSunView.loadUrl(urlOrg);
		} else {
			if(mErrorSunView==null){
				mSunView.reload(); 
			}else{
				mSunView.reload();
			}
		}
	}

	/**
	 * Reports 100 when no view exists, for example after saveState(true) released it.
	 */
	int getProgress() {
		return mSunView != null ? mSunView.getProgress() : 100;
	}

	public boolean isPreload() {
		return mPreloadItem;
	}

	public void setPreload(boolean preload) {
		mPreloadItem = preload;
	}

	/**
	 * Set on a load error and cleared by early progress of the next load. While it is true,
	 * tryRemoveErrorView leaves the overlay in place.
	 */
	boolean mShowError;
	//初始状态，监听webview的错误信息
	private ISunViewCb simpleClient = new SunViewCbImpl() {

		@Override
		public void onReceivedError(ISunView view, int errorCode, String description, String failingUrl) {
			ISunView newWebView = null;
			if (getErrorSunView() == null) {
				newWebView = getFactory().createSunView(4);
				setError(newWebView, failingUrl);
			}
			mShowError = true;
		}

		@Override
		public void onProgressChanged(ISunView view, int newProgress) {
			if(getErrorSunView()!=null){
				if(mShowError&&newProgress>0&&newProgress<=20){
					mShowError = false;
				}
				if(newProgress>70){
					tryRemoveErrorView(null);
				}
			}
		}

		@Override
		public void onPageFinished(ISunView view, String url) {
			tryRemoveErrorView(null);
		}

		@Override
		public void onReceivedTitle(ISunView view, String title) {
			updateCurrentStatus();
		}

	};

	/**
	 * With front true the view goes on top, otherwise it goes behind at index 0. When there are
	 * two or more children the bottom one is hidden.
	 */
	private void addToContainer(ISunView view, boolean front) {
		if (front) {
			mContainer.addViewEx(view); 
		} else {
			mContainer.addViewEx(view, 0);
		}
		if (mContainer.getChildCount() > 1) {
			mContainer.getChildAt(0).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows whatever is now at index 0 again, for example the main view once its overlay is gone.
	 */
	private void removeFromContainer(ISunView view) {
		mContainer.removeView(view.toView());
		if (mContainer.getChildCount() > 0) {
			mContainer.getChildAt(0).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 保存页面对应数据
	 * @param pause 是否需要暂停或主动销毁
	 * @return 保存的页面数据
	 */
	public Bundle saveState(boolean pause) {
		if (mSunView != null) {//未回收
			Bundle bundle = new Bundle();
			
			// Home pages and dead items save no web history, only the fields below.
			if (!mSunView.isHomePage() && !isDead()) {
				WebBackForwardList list = mSunView.saveState(bundle);
				if (list == null || list.getSize() == 0) {
					//Only restore item which has a webview save state
					pause = false;
				}
			}
			if(mUrl!=null){
				bundle.putString(EXT_VIEW_URL, mUrl);
			}
			if(urlOrg!=null){
				bundle.putString(EXT_VIEW_URLORG, urlOrg);
			}
			bundle.putBoolean(EXT_HOME_PAGE, mSunView.isHomePage());
			// Releasing the view keeps the Bundle in mBundle, so later calls return it and
			// restoreState can rebuild the view.
			if (pause) {
				destroyWebview(mSunView);
				mSunView = null;
				mBundle  = bundle;
			}
			
			return bundle;
		}
		// With no live view, the stored Bundle is returned, which is null if none was ever kept.
		return mBundle;	
	}

	/**
	 * 恢复页面数据
	 */
	public void restoreState(int flag) {
		// If the factory returns no view, mBundle is kept, so a later call can try again.
		Bundle bundle = mBundle;
		ISunViewFac fac = getFactory();
		if (bundle != null) {
			boolean homepage = bundle.getBoolean(EXT_HOME_PAGE);
			mUrl = bundle.getString(EXT_VIEW_URL,null);
			urlOrg = bundle.getString(EXT_VIEW_URLORG,null);
			
			ISunView view = fac.createSunView((homepage ? 2 : 1) | 0x200);
			if(view==null){
				return;
			}
			view.setWebViewClient(simpleClient);
			mSunView = view;
			addToContainer(mSunView, true);
			mBundle = null;
			setParams();
			
			// Dead items load urlOrg instead of restoring history; home pages are never restored
			// from the Bundle.
			if (isDead()) {
				mSunView.loadUrl(urlOrg);
			} else if (!homepage) {
				view.restoreState(bundle);
			}
			
			// Only the current item keeps running; restored background items are paused at once.
			if (hisList.getCurrentItem() != this) {
				mSunView.onPause();
			}
		}
	}
	
	/**
	 * If the skin lookup fails, the error is only logged and the view keeps its default
	 * background.
	 */
	public void setParams() {
		// 已经回收了，使用系统默认
		if (mSunView == null || mSunView.isHomePage() || mSunView.isDestroyed()) {
			return;
		}
		try { 
			int normalColor = SkinManager.getInstance().getResourceManager().getColor("skin_common_bg");
			mSunView.setBackgroundColor2(normalColor); 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Removes the view from the container and detaches its client before stopping it and returning
	 * it to the factory.
	 */
	private void destroyWebview(ISunView wv){
		if(wv != null){
			removeFromContainer(wv);
			ISunViewFac fac = getFactory();
			wv.setWebViewClient(null);
			wv.stopLoading();
			fac.destroySunView(wv);
		}
	}
	
	public void destroyItem() {//真正销毁
		// The container's views are dropped first, so destroyWebview's own removal finds nothing
		// left to remove.
		hisList.mNotifyLock = true;//删除期间锁定通知
		
		mContainer.removeAllViewsInLayout();
		hisList.getView().removeView(mContainer);
		
		// A preloaded view is not destroyed, but its reference is still dropped.
		if(mSunView!=null){
			if(!isPreload()){
				//由于可能是后台预加载页面，删除时不将webview回收进缓存
				destroyWebview(mSunView);
			}
			mSunView = null;
		}
		mBundle = null;
		if (mErrorSunView != null) {
			destroyWebview(mErrorSunView);
			mErrorSunView = null;
		}
		hisList.mNotifyLock = false;
	}

	
	private ISunViewFac getFactory(){
		return hisList.getFactory();
	}
	
	/**
	 * Set by setUrl and restoreState. It is loaded when a dead item reloads and saved in the
	 * Bundle.
	 */
	private String urlOrg;
}
