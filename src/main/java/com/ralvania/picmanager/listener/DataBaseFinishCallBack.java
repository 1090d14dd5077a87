/*
 * Single-method callback signalling that a database operation has finished, with no result.
 */
package com.ralvania.picmanager.listener;

public interface DataBaseFinishCallBack {
    void callBack();
}
