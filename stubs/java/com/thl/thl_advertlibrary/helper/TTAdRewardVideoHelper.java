// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.helper.TTAdRewardVideoHelper): the reward-video service has no video, so showing one ends in onSkip on the main thread.
package com.thl.thl_advertlibrary.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTAdRewardVideoHelper {

    public interface TTAdVideoListener {
        void onSkip();
    }

    public TTAdRewardVideoHelper(Activity activity) {
    }

    public void showWaterModel(TTAdVideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSkip();
        });
    }
}
