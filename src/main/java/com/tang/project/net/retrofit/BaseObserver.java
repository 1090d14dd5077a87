package com.tang.project.net.retrofit;

import android.content.Context;

import com.common.tang.dialog.LoadNetDialog;
import com.tang.project.R;
import com.tang.project.utils.MyUtils;

import io.reactivex.disposables.Disposable;

/**
 * Observer of the business API. Made with a Context (an Activity), it shows the loading dialog
 * from the subscription until the request completes or fails, and a failed request's toast.
 */
public abstract class BaseObserver<T> extends com.ralvania.picmanager.net.retrofit.BaseObserver<T> {
    private LoadNetDialog loadNetDialog;
    private Context context;

    public BaseObserver() {
    }

    public BaseObserver(Context context) {
        this.context = context;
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
        if (context != null) {
            MyUtils.showToast(context, context.getString(R.string.net_response_invalid));
        }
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
