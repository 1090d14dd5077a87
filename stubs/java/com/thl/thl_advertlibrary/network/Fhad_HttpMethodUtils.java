// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.network.Fhad_HttpMethodUtils): the advert server is an outside service; it answers an empty advert list (no ad), on the main thread.
package com.thl.thl_advertlibrary.network;

import android.content.Context;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.retrofit.FhAd_BaseEntity;
import com.thl.thl_advertlibrary.retrofit.FhAd_BaseObserver;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class Fhad_HttpMethodUtils {

    public static void updateAdvert_v2(Context context, FhAd_BaseObserver<FhAd_BaseEntity<List<AdvertModel>>> observer) {
        Observable.just(new FhAd_BaseEntity<List<AdvertModel>>(new ArrayList<>()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
