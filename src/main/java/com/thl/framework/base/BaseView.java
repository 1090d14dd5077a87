package com.thl.framework.base;

/**
 * The steps every template screen supplies.
 */
public interface BaseView {
    int thisLayoutResourceId();

    void initializeView();

    void initData();

    boolean isMustLogin();

    boolean isLogin();
}
