/*
 * Keeps one Retrofit client for the business API, built on OkHttp with JSON conversion and RxJava2
 * call adapters. getInstance rebuilds the client when MyServiceConfig.BASE_URL no longer equals
 * the URL the current instance was built with. create returns service proxies from whichever
 * client is current.
 */
package com.common.tang.net;

import com.tang.project.config.MyServiceConfig;
import com.tang.project.net.retrofit.MGsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Lazily created singleton that holds the Retrofit instance for the business server at
 * MyServiceConfig.BASE_URL (set at start, before the first request); made anew when that setting
 * has changed since.
 */
public class RetrofitFactory_Buss {
    private static RetrofitFactory_Buss mRetrofitFactory;
    private final Retrofit mRetrofit;
    /**
     * Field initializers run before the constructor body, so the builder below reads the URL
     * captured here, and getInstance compares against this same value.
     */
    private final String mBaseUrl = MyServiceConfig.BASE_URL;

    private RetrofitFactory_Buss() {
        // Connecting gives up after 15 seconds; reads and writes may each take up to 60.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .addConverterFactory(MGsonConverterFactory.create(false, ""))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    public static RetrofitFactory_Buss getInstance() {
        // This first check runs without a lock, so the common case of a current instance takes no
        // lock.
        if (mRetrofitFactory == null || !mRetrofitFactory.mBaseUrl.equals(MyServiceConfig.BASE_URL)) {
            synchronized (RetrofitFactory_Buss.class) {
                // Checked again under the lock so that threads which both saw a missing or stale
                // instance build only one new instance.
                if (mRetrofitFactory == null || !mRetrofitFactory.mBaseUrl.equals(MyServiceConfig.BASE_URL)) {
                    mRetrofitFactory = new RetrofitFactory_Buss();
                }
            }
        }
        return mRetrofitFactory;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
