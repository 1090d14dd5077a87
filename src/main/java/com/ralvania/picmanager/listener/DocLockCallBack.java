/*
 * Reports a lock run: onLockedFile passes a message, and onLockedSuccess passes the files that
 * were locked.
 */
package com.ralvania.picmanager.listener;

import com.ralvania.picmanager.bean.MatchedFile;

import java.util.List;

/**
 * Called from DocLockModel's worker thread.
 */
public interface DocLockCallBack {
    void onLockedFile(String msg);

    void onLockedSuccess(List<MatchedFile> list);
}
