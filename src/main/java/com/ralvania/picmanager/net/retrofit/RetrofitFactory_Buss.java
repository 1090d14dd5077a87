/*
 * Holds one lazily built Retrofit instance that uses a timed OkHttp client with header and logging
 * interceptors, the plain Gson converter and the RxJava 2 call adapter. Callers get service
 * implementations through create.
 */
package com.ralvania.picmanager.net.retrofit;

import com.tang.project.config.MyServiceConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitFactory_Buss {
    private static RetrofitFactory_Buss mRetrofitFactory;
    private final Retrofit mRetrofit;

    /**
     * Checks, locks, then checks again, so only the first callers wait on the lock and the
     * constructor runs once.
     */
    public static RetrofitFactory_Buss getInstence() {
        if (mRetrofitFactory == null) {
            synchronized (RetrofitFactory_Buss.class) {
                if (mRetrofitFactory == null) {
                    mRetrofitFactory = new RetrofitFactory_Buss();
                }
            }
        }
        return mRetrofitFactory;
    }

    private RetrofitFactory_Buss() {
        // Interceptors run in the order added, so the logger sees each request with its headers
        // already attached.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(InterceptorUtil.headerInterceptor())//添加固定参数拦截器
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(MyServiceConfig.BASE_URL)
                .addConverterFactory(MGsonConverterFactory.create(false))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client).build();
    }

    public <T> T create(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }
}
