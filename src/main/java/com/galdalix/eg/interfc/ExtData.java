/*
 * Mutable per-view holder for paging state: the next page's URL and whether one exists, a next div
 * position, a merged page count, night mode and fling state. The setters store values as given
 * with no checks, and unset fields read as null, false or zero.
 */
package com.galdalix.eg.interfc;

public class ExtData {
	private String nextPageUrl;
	private boolean hasNextPage;
	/**
	 * This is any int; no range is enforced here.
	 */
	private int nextDivPosition;
	private int mergePageNum;
	private boolean nightMode = false;
	private boolean flingState;

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public boolean getHasNextPage() {
		return hasNextPage;
	}

	public void setNextDivPosition(int nextDivPosition) {
		this.nextDivPosition = nextDivPosition;
	}

	public int getNextDivPosition() {
		return nextDivPosition;
	}

	public void setMergePageNum(int num) {
		mergePageNum = num;
	}

	public int getMergePageNum() {
		return mergePageNum;
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	public void setFlingState(boolean flingState) {
		this.flingState = flingState;
	}

	public boolean getFlingState() {
		return flingState;
	}
}
