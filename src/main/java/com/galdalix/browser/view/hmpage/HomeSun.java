/*
 * HomeBase subclass that passes lifecycle, paging and edit calls to the shared HomePageController
 * and uses the controller's view as the home content. The constructor registers this instance with
 * the controller, so the controller holds the most recently built HomeSun. Most other overrides
 * only call the base class.
 */
package com.galdalix.browser.view.hmpage;

import android.content.Context;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.eg.interfc.ISunView;

public class HomeSun extends HomeBase{
	private HomePageController mController;
	private Context mContext;

	HomeSun(Context context){
		super(context);
		mContext = context;
		mController = HomePageController.getInstance();
		mController.setHomeBase(this);
	}
	
	@Override
	public void onPause(boolean from) {
		super.onPause(from);
		// Pause calls the base class first; onResume calls only the controller.
		mController.onPause();
	}

	@Override
	public void onResume(boolean from) {
		mController.onResume();
	}
	
	@Override
	public boolean canFlingPage(int direction) {
		// Returns true while a context menu is in progress, while editing, on page 0 for a
		// negative direction, and on page 1 for a positive one. For example, page 0 with direction
		// 1 returns false, and so does any other page.
		if(mContextMenued) {
			LogUtils.i("", "can't fling");
			return true;
		} 
		
		if(mController.isEdit()){
			return true;
		}

		int curpage = mController.getCurPage();
		if(curpage == 0){
			if(direction < 0){
				return true;
			}
		}else if(curpage == 1){
			if(direction > 0){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean flingPage(int direction) {
		// Switches page whatever the direction and always reports the fling as handled.
		mController.switchPage();
		return true;
	}

	
	@Override
	public boolean canGoBack() {
		return super.canGoBack();
	}

	@Override
	public void clearContextMenuFlag() {
		super.clearContextMenuFlag();
	}

	@Override
	public void createContextMenuInfo(View anchor, Rect rect, String url, String title) {
		super.createContextMenuInfo(anchor, rect, url, title);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public ISunView getActiveWebView() {
		return super.getActiveWebView();
	}

	@Override
	protected FragmentActivity getActivity() {
		return super.getActivity();
	}

	@Override
	public boolean getContextMenuFlag() {
		return super.getContextMenuFlag();
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
	}

	@Override
	public int getCurPage() {
		return super.getCurPage();
	}

	@Override
	protected View getView() {
		return mController.getHomePageView();
	}


	@Override
	public void goBack() {
		super.goBack();
	}

	@Override
	public void loadUrl(View anchor, Rect rect, String url) {
		super.loadUrl(anchor, rect, url);
	}

	@Override
	public void onEdit() {
		super.onEdit();
	}

	@Override
	public void onLongClick(View anchor, Rect rect, String url, String title) {
		super.onLongClick(anchor, rect, url, title);
	}


	@Override
	public void setActiveWebView(ISunView webView) {
		super.setActiveWebView(webView);
	}

	@Override
	public void setContentViewMarginTop(int marginTop) {
		super.setContentViewMarginTop(marginTop);
	}

	@Override
	public void setCurPage(int page) {
		super.setCurPage(page);
	}
	
	@Override
	public void setEdit(boolean edit){
		// Only leaving edit mode does anything; setEdit(true) has no effect here.
		if(!edit){
			mController.resumeEdit();
			mController.resumeHomeEdit();
		}
	}

	@Override
	public void setPageListener(IPageListener pageListener) {
		super.setPageListener(pageListener);
	}
}
