/*
 * Reports a lifecycle step of one ISunView, fixed at construction. Chained setters add a state
 * from the ST_PAGE_ constants, a URL, a title and a progress value. Unset fields stay null or 0,
 * and state 0 matches no constant.
 */
package com.galdalix.browser.evt;

import com.galdalix.eg.interfc.ISunView;

public class EvtSunViewLife {

	private ISunView sunView;

	public EvtSunViewLife(ISunView sunView) {
		this.sunView = sunView;
	}

	public static final int ST_PAGE_START = 1;
	public static final int ST_PAGE_FINISH = 2;
	public static final int ST_PAGE_CANCELED = 3;
	public static final int ST_PAGE_TITL_ARRIVED = 4;
	public static final int ST_PAGE_PROG_CHANGED = 5;

	public ISunView getSunView() {
		return sunView;
	}

	public int getState() {
		return state;
	}

	public EvtSunViewLife setState(int state) {
		this.state = state;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public EvtSunViewLife setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public EvtSunViewLife setTitle(String title) {
		this.title = title;
		return this;
	}

	private int state;
	private String title;
	private String url;

	/**
	 * Stored as a plain int; no range is checked here.
	 */
	private int prog;

	public int getProg() {
		return prog;
	}

	public EvtSunViewLife setProg(int prog) {
		this.prog = prog;
		return this;
	}

}
