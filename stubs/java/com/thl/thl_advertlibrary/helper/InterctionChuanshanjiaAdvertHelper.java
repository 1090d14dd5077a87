// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.helper.InterctionChuanshanjiaAdvertHelper): the Pangle interstitial has no ad, so loading ends in advertDismiss on the main thread.
package com.thl.thl_advertlibrary.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

public class InterctionChuanshanjiaAdvertHelper {

    public interface OnIntercrionAdvertListener {
        void advertDismiss();

        void advertClick();

        void initSuccess();
    }

    private OnIntercrionAdvertListener mListener;

    public InterctionChuanshanjiaAdvertHelper(Activity activity, AdvertModel model) {
    }

    public void initAdvert() {
    }

    public void setListener(OnIntercrionAdvertListener listener) {
        mListener = listener;
    }

    public void loadExpressAd(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) mListener.advertDismiss();
        });
    }

    public void onDestroy() {
        mListener = null;
    }
}
