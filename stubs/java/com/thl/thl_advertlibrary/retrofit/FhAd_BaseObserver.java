// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.retrofit.FhAd_BaseObserver): an Rx observer of advert server replies.
package com.thl.thl_advertlibrary.retrofit;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class FhAd_BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("FhAd_BaseObserver", "advert request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
