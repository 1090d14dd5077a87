/*
 * Mutable holder for a single page number, read and written through its getter and setter.
 */
package com.ralvania.picmanager.bean;

public class CheckJaMiMsg {
    public int getmPageNumber() {
        return mPageNumber;
    }

    public void setmPageNumber(int mPageNumber) {
        this.mPageNumber = mPageNumber;
    }

    private int mPageNumber;
}
