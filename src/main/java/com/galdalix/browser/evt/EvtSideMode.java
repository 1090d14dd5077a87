/*
 * Event holding one start flag, fixed when it is built.
 */
package com.galdalix.browser.evt;

public class EvtSideMode {

    private boolean start;

    public EvtSideMode(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }
}
