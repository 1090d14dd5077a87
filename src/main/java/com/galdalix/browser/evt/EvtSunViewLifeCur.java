/*
 * Reports page events through a state from the constants below. The event can also carry an
 * ISunView, URL, title, progress, desk id and initial-load flag, all but the view set by chained
 * setters. Its codes (8 to 11, 20, 1000, 1001) do not overlap the 1 to 5 used by EvtSunViewLife.
 * Unset strings are null, and unset numbers are 0.
 */
package com.galdalix.browser.evt;

import com.galdalix.eg.interfc.ISunView;

public class EvtSunViewLifeCur {

	private ISunView sunView;

	public EvtSunViewLifeCur(ISunView sunView) {
		this.sunView = sunView;
	}

	/**
	 * Leaves sunView null, so getSunView returns null for events built this way and receivers must
	 * not rely on a view.
	 */
	public EvtSunViewLifeCur() {
	}

	public static final int PAGE_LOAD_STARTED = 8;
	public static final int PAGE_LOAD_FINISHED = 9;
	public static final int PAGE_TITLE_CHANGED = 10;
	public static final int LOAD_PROGRESS_CHANGED = 11;

	public static final int FAVICON_CHANGED = 20;

	public static final int START_DESK_LOAD_URL_LISTENER = 1000;
	public static final int STOP_DESK_LOAD_URL_LISTENER = 1001;

	public ISunView getSunView() {
		return sunView;
	}

	public int getState() {
		return state;
	}

	public EvtSunViewLifeCur setState(int state) {
		this.state = state;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public EvtSunViewLifeCur setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public EvtSunViewLifeCur setTitle(String title) {
		this.title = title;
		return this;
	}

	private int state;
	private String title;
	private String url;

	private int prog;

	public int getProg() {
		return prog;
	}

	public EvtSunViewLifeCur setProg(int prog) {
		this.prog = prog;
		return this;
	}

	/**
	 * Stays 0 unless setDeskId is called.
	 */
	private int deskId;

	public EvtSunViewLifeCur setDeskId(int deskId) {
		this.deskId = deskId;
		return this;
	}

	public int getDeskId() {
		return deskId;
	}

	public EvtSunViewLifeCur setInitLoad(boolean initLoad) {
		this.initLoad = initLoad;
		return this;
	}

	public boolean isInitLoad() {
		return initLoad;
	}

	/**
	 * False unless setInitLoad(true) is called.
	 */
	private boolean initLoad;

}
