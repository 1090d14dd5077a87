package com.tang.project.bean;

/**
 * A watched reward video, kept under its record id (see TTADHelper.isNeedWatchVideoWithLitPal).
 */
public class AdRecord extends BaseLitePalSupport {
    private String recordID;

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }
}
