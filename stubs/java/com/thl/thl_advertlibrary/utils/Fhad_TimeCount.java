// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.utils.Fhad_TimeCount): a countdown that reports its ticks and end.
package com.thl.thl_advertlibrary.utils;

import android.os.CountDownTimer;

public class Fhad_TimeCount extends CountDownTimer {

    public interface TimeOutCallback {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    private final TimeOutCallback callback;

    public Fhad_TimeCount(long millisInFuture, long countDownInterval, TimeOutCallback callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        callback.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }
}
