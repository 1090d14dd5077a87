/*
 * Abstract dialog base that keeps the context it was built with and runs a fixed setup sequence
 * when the dialog is created. Subclasses supply the layout id and three setup hooks, which the
 * base calls in order: views, then data, then events.
 */
package com.ralvania.picmanager.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ralvania.picmanager.listener.OnDialogCallback;

public abstract class BaseDialog extends Dialog {
    public Context mContext;
    /**
     * Callback for subclasses to report string results; it stays null until setOnDialogCallback is
     * called.
     */
    protected OnDialogCallback<String> onDialogCallback;

    public BaseDialog(Context context) {
        super(context);
        initDialog(context);
    }

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        initDialog(activity);
    }

    public BaseDialog(Activity activity,
                      boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        initDialog(activity);
    }

    private void initDialog(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView can find views only after setContentView, and initEvent can
        // then attach listeners to the views that initView already looked up.
        setContentView(getLayoutId());
        initView();
        initData();
        initEvent();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    public void setOnDialogCallback(OnDialogCallback<String> onDialogCallback) {
        this.onDialogCallback = onDialogCallback;
    }

}
