/*
 * Builds and holds the single Retrofit instance used for the area-weather GET. It combines an
 * OkHttp client with fixed timeouts, a header interceptor and a logging interceptor with the
 * project's Gson converter and the RxJava2 call adapter. getInstence creates the instance on first
 * use, and create turns a service interface into a proxy bound to this client.
 */
package com.common.tang.net;

import com.tang.project.net.retrofit.InterceptorUtil;
import com.tang.project.net.retrofit.MGsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitFactory_Weather {
    private final Retrofit mRetrofit;

    private static RetrofitFactory_Weather mRetrofitFactory;
    /**
     * Read only once, when the converter factory is built in the constructor, so changing it
     * afterwards has no effect on the Retrofit instance.
     */
    private boolean isAes = false;

    private RetrofitFactory_Weather() {
        HttpLoggingInterceptor mHttpLoggingInterceptor = new HttpLoggingInterceptor();
        // The header interceptor is added before the logging one, so the logged request already
        // carries the added headers. Connects time out after 15 s, reads and writes after 60 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(InterceptorUtil.headerInterceptorStar("YOUR_APP_KEY"))
                .addInterceptor(mHttpLoggingInterceptor)
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://weather01.market.alicloudapi.com/")
                .addConverterFactory(MGsonConverterFactory.create(isAes, ""))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    public static RetrofitFactory_Weather getInstence() {

        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each building an instance.
        if (mRetrofitFactory == null) {
            synchronized (RetrofitFactory_Weather.class) {
                if (mRetrofitFactory == null) {
                    mRetrofitFactory = new RetrofitFactory_Weather();
                }

            }

        }
        return mRetrofitFactory;
    }

    /**
     * Each call builds a new service proxy, but all proxies share the one OkHttp client and its
     * connection pool.
     */
    public <T> T create(final Class<T> service) {
        return mRetrofit.create(service);
    }
}
