package com.tang.project.net.retrofit;

import android.content.Context;

import com.common.tang.dialog.LoadNetDialog;

import io.reactivex.disposables.Disposable;

/**
 * Observer of the business API. Made with a Context (an Activity), it shows the loading dialog
 * from the subscription until the request completes or fails.
 */
public abstract class BaseObserver<T> extends com.ralvania.picmanager.net.retrofit.BaseObserver<T> {
    private LoadNetDialog loadNetDialog;

    public BaseObserver() {
    }

    public BaseObserver(Context context) {
        loadNetDialog = new LoadNetDialog(context);
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (loadNetDialog != null) {
            loadNetDialog.show();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        dismissLoading();
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadNetDialog != null && loadNetDialog.isShowing()) {
            loadNetDialog.dismiss();
        }
    }
}
