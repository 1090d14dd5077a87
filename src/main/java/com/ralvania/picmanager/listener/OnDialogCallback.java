package com.ralvania.picmanager.listener;

/**
 * Result callback of a BaseDialog; T is the type of the value it hands back.
 */
public interface OnDialogCallback<T> {
}
