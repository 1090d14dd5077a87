/*
 * Builds sun views with the Context taken from the Activity passed to setParentActivity. If no
 * Activity has been set, the views are built with a null Context. destroySunView ignores null and
 * otherwise just calls the view's own destroy.
 */
package com.galdalix.eg.impl;

import android.app.Activity;
import android.content.Context;

import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;

public class SunViewFac implements ISunViewFac {

	private Context mContext;
	@Override
	public void setParentActivity(Activity pa) {
		mContext = pa;
	}

	@Override
	public Context getContext() {
		return mContext;
	}
	
	@Override
	public ISunView createSunView() {
		return createSunView(SUNVIEW_FLAG_NORMAL);
	}

	@Override
	public ISunView createSunView(int type) {
		// Only the low byte picks the type. For example, NORMAL|RESTORE is 0x0201, which masks to
		// 0x0001 and gives a normal view. Any other main type, such as HOMEPAGE 0x0002, returns
		// null.
		int ntype = type & SUNVIEW_FLAG_MAIN_MASK;
		ISunView nv = null;
		switch(ntype){
		case SUNVIEW_FLAG_NORMAL:
			nv = createWebViewInternal();
			break;
		default:
			break;
		}
		return nv;
	}
	
	private ISunView createWebViewInternal(){
		SunView v = new SunView(mContext);
		return v;
	}

	@Override
	public void destroySunView(ISunView sv) {
		if(sv != null){
			sv.destroy();
		}
	}
}
