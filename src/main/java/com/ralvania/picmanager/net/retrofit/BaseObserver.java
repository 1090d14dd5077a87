/*
 * Observer base for the app's requests: subclasses must supply onNext, subscription and completion
 * are ignored, and errors are only logged.
 */
package com.ralvania.picmanager.net.retrofit;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    private static final String TAG = "BaseObserver";
    private static final String HTTP_401 = "HTTP 401 Unauthorized";

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public abstract void onNext(T t);

    /**
     * Subclasses that must react to a failed call have to override this, since the default only
     * writes to logcat.
     */
    @Override
    public void onError(Throwable e) {
        String error = e.getMessage();
        Log.e(TAG, "onError: "+e.getMessage() );
    }

    @Override
    public void onComplete() {

    }
}
