/*
 * Shows a non-cancelable loading dialog for one activity, building it on first use and reusing it
 * afterwards.
 */
package com.thl.framework.common;

import android.app.Activity;
import android.app.Dialog;

import com.thl.framework.R;

/**
 * Small undimmed dialog with a spinner, owned by one activity.
 */
public class LoadingViewImpl implements LoadingView {
    private final Activity activity;
    private Dialog dialog;

    public LoadingViewImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused, so repeated calls do not stack several dialogs.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialog);
            dialog.setContentView(R.layout.loading_layout);
            dialog.setCancelable(false);
        }
        // Skips showing while the activity is finishing, since showing a dialog on a closing
        // window can fail.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
