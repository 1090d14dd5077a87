/*
 * Carries a bookmark event code and an id. The setters return this so a sender can chain them,
 * e.g. new EvtBookMark().setState(BOOKMARK_CHANGED).setId(7).
 */
package com.galdalix.browser.evt;

public class EvtBookMark {

    public EvtBookMark setState(int state) {
        this.state = state;
        return this;
    }

    /**
     * Defaults to 0, which matches none of the codes below.
     */
    private int state;

    /**
     * Stays 1 when setId is never called.
     */
    private long id = 1l;

    public  static final int BOOKMARK_CHANGED = 1401;
    public static final int HISTORY_CLEARED = 1405;
    public static final int BOOKMARK_RESTORE_COMPLETED = 1415;//book mark restore completed;
    public static final int SHORTCUT_CHANGED = 1419;

    public EvtBookMark() {
    }

    public int getState() {
        return state;
    }

    public EvtBookMark setId(long id) {
        this.id = id;
        return this;
    }

    public long getId() {
        return id;
    }
}
