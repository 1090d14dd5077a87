/*
 * Event with a single canShow flag fixed at construction.
 */
package com.galdalix.browser.evt;

public class EvtPageMode {

    private boolean canShow;

    public EvtPageMode(boolean canShow) {
        this.canShow = canShow;
    }

    public boolean isCanShow() {
        return canShow;
    }
}
