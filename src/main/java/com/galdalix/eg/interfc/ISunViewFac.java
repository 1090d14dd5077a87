/*
 * The factory contract. A type word keeps the view kind in its low byte, under MAIN_MASK 0x00FF,
 * and modifier bits such as IMMEDIATE 0x0100 and RESTORE 0x0200 sit above it.
 */
package com.galdalix.eg.interfc;

import android.app.Activity;
import android.content.Context;

public interface ISunViewFac {
	static final int SUNVIEW_FLAG_MAIN_MASK = 0x00FF;
	/**
	 * NORMAL, HOMEPAGE and ERRORPAGE are distinct bits, but SunViewFac compares the masked value
	 * exactly, so combining two kinds matches none of them.
	 */
	static final int SUNVIEW_FLAG_NORMAL   = 0x0001;
	static final int SUNVIEW_FLAG_ERRORPAGE = 0x0004;
	static final int SUNVIEW_FLAG_HOMEPAGE = 0x0002;
	
	
	static final int SUNVIEW_FLAG_IMMEDIATE =   0x0100;
	static final int SUNVIEW_FLAG_RESTORE =     0x0200;
	
	public void setParentActivity(Activity pa);
	public Context getContext();
	public ISunView createSunView();
	public ISunView createSunView(int type);
	public void destroySunView(ISunView sv);
}
