/*
 * Single-method callback signalling that a database delete has finished, with no result.
 */
package com.ralvania.picmanager.listener;

public interface DatabaseDeleteCallBack {
    void deleteFinish();
}
