package com.tang.project.listener;

/**
 * Hands a dialog's result back to its caller.
 */
public interface ICommonListener<T> {
    void update(T result);
}
