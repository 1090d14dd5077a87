/*
 * Event holding one flag, fixed at construction and read through isGreen.
 */
package com.galdalix.browser.evt;

public class EvtBottom {

    private boolean green;

    public EvtBottom(boolean green) {
        this.green = green;
    }

    public boolean isGreen() {
        return green;
    }
}
