/*
 * Event carrying one flag, set at construction, that says whether full-screen mode is being
 * entered.
 */
package com.galdalix.browser.evt;

public class EvtCustomView {

    private boolean enterFull;

    public EvtCustomView(boolean enterFull) {
        this.enterFull = enterFull;
    }

    public boolean isEnterFull() {
        return enterFull;
    }
}
