// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.utils.AdvertUtils): finds stored adverts by location (LitePal), shows an own image advert, opens its link; impressions and clicks are not reported anywhere.
package com.thl.thl_advertlibrary.utils;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

import java.util.List;

import org.litepal.LitePal;

public class AdvertUtils {
    private static final String TAG = "AdvertUtils";

    public static AdvertModel searchFirstAdvertByLocation(String location) {
        return LitePal.where("advert_location = ?", location).findFirst(AdvertModel.class);
    }

    public static List<AdvertModel> searchAdvertByLocation(String location) {
        return LitePal.where("advert_location = ?", location).find(AdvertModel.class, false);
    }

    /** Draws the advert's image into the container (a banner's pages draw their own) and notes the impression. */
    public static void showAdvert(Context context, AdvertModel model, ViewGroup container) {
        if (!(container instanceof XBanner)) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(context).load(model.getAdvert_param_0()).into(image);
        }
        showAdvertRecord(context, model);
    }

    public static void showAdvertRecord(Context context, AdvertModel model) {
        Log.d(TAG, "shown: " + model.getAdvert_title());
    }

    /** Opens the advert's web link, if it has one. */
    public static void clickAdvert(Context context, AdvertModel model) {
        Log.d(TAG, "clicked: " + model.getAdvert_title());
        String link = model.getAdvert_param_1();
        if (link != null && link.startsWith("http")) {
            Fhad_WebPageActivity.openActivity(context, link, model.getAdvert_title());
        }
    }
}
