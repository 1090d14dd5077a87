/*
 * Describes a desk event through a state code from the constants below. Chained setters add
 * optional data: an operate string, a desk id and a will-be-selected flag. Only the three-argument
 * constructor sets the next and old index; with the one-argument form both stay 0, so receivers
 * cannot tell index 0 from unset.
 */
package com.galdalix.browser.evt;

public class EvtDesk {

	public EvtDesk(int state) {
		this.state = state;
	}

	public EvtDesk(int state, int nextIndex, int oldIndex) {
		this.state = state;
		this.nextIndex = nextIndex;
		this.oldindex = oldIndex;
	}


	public EvtDesk setOperate(String operate) {
		this.operate = operate;
		return this;
	}

	public String getOperate() {
		return operate;
	}

	private int state;

	/**
	 * Null unless setOperate is called.
	 */
	private String operate;

	public EvtDesk setDeskId(int deskId) {
		this.deskId = deskId;
		return this;
	}

	public int getDeskId() {
		return deskId;
	}

	public EvtDesk setWillBeSelected(boolean willBeSelected) {
		this.willBeSelected = willBeSelected;
		return this;
	}

	public boolean isWillBeSelected() {
		return willBeSelected;
	}

	private boolean willBeSelected;

	/**
	 * Stays 0 unless setDeskId is called, so desk id 0 and no desk id look the same.
	 */
	private int deskId;

	/**
	 * State codes must stay distinct from one another: the hex values are 63 and 36, clear of the
	 * decimal codes 2, 3, 4, 5, 12, 48 and 1006.
	 */
	public static final int DESK_CREATING = 48;// will create desk;
	public static final int DESK_CREATED = 2;// desk created ;
	public static final int DESK_CHANGE = 1006;
	public static final int DESK_MODEL_SELECTED = 12;
	public static final int DESK_MODEL_CHANGED = 0x3f;

	public static final int DESK_CLOSED = 5;

	public static final int DESK_MOVED = 4;// desk position moved ;

	public static final int DESK_SELECTED = 3;

	public static final int DESK_CLOSING = 0x24;

	public int getState() {
		return state;
	}

	private int oldindex;
	private int nextIndex;

	public int getNextIndex() {
		return nextIndex;
	}

	public int getOldindex() {
		return oldindex;
	}

}
