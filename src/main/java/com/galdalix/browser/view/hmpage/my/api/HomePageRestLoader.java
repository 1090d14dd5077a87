/*
 * Builds one Retrofit client for the home-page endpoints and exposes each endpoint as an
 * Observable, delegating straight to the generated service. The OkHttp client runs the token
 * interceptor before the logging interceptor, so the log shows each request after it has been
 * rewritten. The converter and the interceptor both take the same AES flag. The RxJava adapter
 * sends nothing until a caller subscribes to a returned Observable.
 */
package com.galdalix.browser.view.hmpage.my.api;

import com.galdalix.browser.config.ServiceConfig;
import com.galdalix.browser.update.UpdateVersionResult;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddGroupCellInfo;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddGroupCells;
import com.galdalix.browser.view.hmpage.my.homelinkview.LinkItemInfo;
import com.tang.project.config.MyServiceConfig;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HomePageRestLoader {


    /**
     * Field initializers run before the constructor body, so this value is already set when the
     * interceptor and converter are built below.
     */
    private boolean isAes = ServiceConfig.isAes;
    public static final String BASE_URL =
            MyServiceConfig.BASE_URL;
    HomePageRestService mService;

    public HomePageRestLoader() {

            // A connection attempt fails after 5 seconds and each read waits up to 10, while
            // writes get 60.
            OkHttpClient httpClient  = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(InterceptorUtil.tokenInterceptor(isAes))
                    .addInterceptor(InterceptorUtil.LogInterceptor())
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(MGsonConverterFactory.create(isAes))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
        // Calls on mService go through this client, and each new loader builds its own client with
        // its own connection pool.
        mService = retrofit.create(HomePageRestService.class);
    }

    /**
     * type fills the {id} path segment of the endpoint that returns link items with base64 images.
     */
    public Observable<List<LinkItemInfo>> loadLinkData(int type) {
        return mService.getFirstHpDataEx(type);
    }

    public Observable<AddGroupCellInfo> loadCellData(int type) {
        return mService.GetGroupItemList(type);
    }

    public Observable<AddGroupCells> getDefaultList() {
        return mService.getDefaultList();
    }

    public Observable<AddGroupCells> BrowseAllList() {
        return mService.BrowseAllList();
    }

    public Observable<ResponseBody> downLoadImg(String fileName){
        return mService.downLoadImg(fileName);
    }

    public Observable<UpdateVersionResult> getNewVersion(String appName, String platform){

        return mService.getNewVersion(appName, platform);
    }
    public Observable<UpdateVersionResult> getNewVersion2(String appName, String platform){

        return mService.getNewVersion2(appName, platform);
    }

}
