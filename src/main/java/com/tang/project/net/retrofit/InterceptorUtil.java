package com.tang.project.net.retrofit;

import okhttp3.Interceptor;

public class InterceptorUtil {

    /**
     * Signs each request for an API-market host with the app's AppCode.
     */
    public static Interceptor headerInterceptorStar(String appKey) {
        return chain -> chain.proceed(chain.request().newBuilder()
                .addHeader("Authorization", "APPCODE " + appKey)
                .build());
    }
}
