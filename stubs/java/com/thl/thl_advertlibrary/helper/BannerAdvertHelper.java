// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.helper.BannerAdvertHelper): fills one banner page with its advert.
package com.thl.thl_advertlibrary.helper;

import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

public class BannerAdvertHelper {

    /** An own image advert is drawn and opens its link; a Pangle (type 9) advert has none to show. */
    public void showAdvertModelItem(AppCompatActivity activity, RelativeLayout layout, AdvertModel model) {
        if (model.getAdvert_type() == 9) return;
        AdvertUtils.showAdvert(activity, model, layout);
        layout.setOnClickListener(v -> AdvertUtils.clickAdvert(activity, model));
    }
}
