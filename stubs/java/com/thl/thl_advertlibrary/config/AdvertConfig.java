// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.config.AdvertConfig): app name and the advert configuration set at start.
package com.thl.thl_advertlibrary.config;

import android.content.Context;

import com.thl.thl_advertlibrary.network.bean.FreeTimeModel;

public class AdvertConfig {
    public static String appName;
    /** Null until initAdvert; then the configuration the advert server would send: payment needs the agreement tick. */
    public static FreeTimeModel freeTimeModel;

    public static void initAdvert(Context context, String appTag, boolean isDebug) {
        freeTimeModel = new FreeTimeModel();
    }
}
