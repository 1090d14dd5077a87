/*
 * Shows and hides a blocking progress indicator for a screen.
 */
package com.thl.framework.common;

public interface LoadingView {
    void showLoading();

    void hideLoading();
}
