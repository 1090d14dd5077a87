/*
 * Event carrying the path given at construction, which getSavedpath returns unchanged.
 */
package com.galdalix.browser.evt;

public class EvtPainterSave {

    private String savedpath;

    public EvtPainterSave(String savedpath) {
        this.savedpath = savedpath;
    }

    public String getSavedpath() {
        return savedpath;
    }
}
