/*
 * Reports a document move: onMoveSuccess gives the resulting document list, and onMoveFailed gives
 * a message.
 */
package com.ralvania.picmanager.listener;

import com.ralvania.picmanager.bean.LockDocBean;

import java.util.List;

/**
 * Called from DocLockModel's worker thread.
 */
public interface DocMoveCallBack {
    void onMoveSuccess(List<LockDocBean> list);

    void onMoveFailed(String msg);
}
