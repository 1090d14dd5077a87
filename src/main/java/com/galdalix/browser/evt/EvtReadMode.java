/*
 * Event carrying one int read mode value set at construction.
 */
package com.galdalix.browser.evt;

public class EvtReadMode {

    private int readMode;

    public EvtReadMode(int readMode) {
        this.readMode = readMode;
    }

    public int getReadMode() {
        return readMode;
    }
}
