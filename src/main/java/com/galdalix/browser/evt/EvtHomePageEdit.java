/*
 * Carries a home page state code from the STATE_ constants and a flag for hiding navigation. Both
 * are set after construction and default to 0 and false, and 0 matches no constant.
 */
package com.galdalix.browser.evt;

public class EvtHomePageEdit {

    private int state;

    public static final int STATE_HOME_EDIT = 21;
    public static final int STATE_EDIT = 22;
    public static final int STATE_HOME_QRSCAN = 35;
    public static final int STATE_HOME_URL_EDIT = 34;
    public static final int STATE_HOME_URL_EDIT_CANCEL = 36;
    public static final int STATE_HOME_WEATHER = 37;

    public static final int STATE_ADD = 33;
    public static final int STATE_HOME_MINE = 38;

    /**
     * This setter returns void, unlike the chained setters of the other events, so calls to it
     * cannot be chained.
     */
    public void setState(int state) {
        this.state = state;
    }


    private boolean isHideNav;

    public boolean isHideNav() {
        return isHideNav;
    }

    public void setHideNav(boolean hideNav) {
        isHideNav = hideNav;
    }

    public int getState() {
        return state;
    }


}
