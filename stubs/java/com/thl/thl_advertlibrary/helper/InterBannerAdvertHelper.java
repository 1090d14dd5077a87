// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.helper.InterBannerAdvertHelper): the content-banner ad service has no ad, so loading ends in advertDismiss on the main thread.
package com.thl.thl_advertlibrary.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

public class InterBannerAdvertHelper {

    public interface OnIntercrionAdvertListener {
        void initSuccess(View view);

        void advertClick();

        void advertDismiss();
    }

    private OnIntercrionAdvertListener mListener;

    public InterBannerAdvertHelper(Activity activity, AdvertModel model) {
    }

    public void setListener(OnIntercrionAdvertListener listener) {
        mListener = listener;
    }

    public void initAdvert(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) mListener.advertDismiss();
        });
    }

    public void showAdvert(ViewGroup container, View advertView) {
        container.removeAllViews();
        container.addView(advertView);
        container.setVisibility(View.VISIBLE);
    }
}
