/*
 * Builds OkHttp interceptors for the app's client: an OkHttp logger, a custom request logger, one
 * that adds app and device headers, and one that rewrites a request into an encrypted form post.
 * Each factory method returns a new interceptor. The only outside data each one uses is read at
 * call time from PackageUtil, SPUtils and Build.
 */
package com.ralvania.picmanager.net.retrofit;

import android.os.Build;
import android.util.Log;

import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.PackageUtil;
import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.MyApplication;
import com.galdalix.browser.view.hmpage.my.api.aes.FH_CipherUtilWithPHP;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class InterceptorUtil {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static String TAG = "InterceptorUtil";

    /**
     * BASIC logs only the request line and the response status with size and duration, never
     * headers or bodies.
     */
    public static HttpLoggingInterceptor LogInterceptor() {
        HttpLoggingInterceptor httpLogging = new HttpLoggingInterceptor(s -> Log.d(TAG, "LgInterceptor() called :" + s));
        httpLogging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return httpLogging;
    }

    /**
     * 打印retrofit请求日志
     */
    public static Interceptor RetrofitLgInterceptor() {
        Interceptor logInterceptor = chain -> {
            Request request = chain.request();
            long startTime = System.currentTimeMillis();
            Lg.d(TAG, "\n");
            Lg.d(TAG, "----------Start----------------");
            // The token header is removed from a copy of the headers, which keeps its value out of
            // the log while the request still sends it.
            Lg.d(TAG, "| RequestHeaders:{" + request.headers().newBuilder().removeAll("token").build().toString() + "}");
            if("POST".equals(request.method())) {
                StringBuilder params = new StringBuilder();
                // Only FormBody bodies are printed; a JSON body such as MGsonConverterFactory
                // produces gets no RequestParams line.
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    for (int i = 0; i < body.size(); i++) {
                        params.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");//可以根据自己的需求打印日志信息
                    }
                    // Drops the trailing comma the loop leaves, so fields a=1 and b=2 print as
                    // a=1,b=2; an empty form skips the trim.
                    if (params.length() > 0) {
                        params.delete(params.length() - 1, params.length());
                    }
                    Lg.d(TAG, "| RequestParams:{" + params.toString() + "}");
                }
            }
            Lg.d(TAG, "----------End----------");
            return chain.proceed(request);
        };
        return logInterceptor;
    }

    /**
     * 把包名、版本、渠道、token 和设备信息放入请求头。
     */
    public static Interceptor headerInterceptor() {
        // Reads token and app details fresh on every request, so a token stored after login is
        // used at once.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originRequest = chain.request();
                String pkgName = PackageUtil.getInstance().getPackageName();
                String versionName = PackageUtil.getInstance().getVersionName();
                String channel = PackageUtil.getInstance().getChannelName();
                String token = SPUtils.getToken();

                // addHeader appends rather than replaces, so a same-named header set on the call
                // stays alongside. OkHttp rejects null values, so each lookup above must return a
                // string.
                Request request = originRequest.newBuilder()
                        .addHeader("package", pkgName)
                        .addHeader("version", versionName)
                        .addHeader("channel", channel)
                        .addHeader("token", token)
                        .addHeader("osversion", Build.VERSION.RELEASE)
                        .addHeader("brand", Build.BRAND)
                        .addHeader("model", Build.MODEL)
                        .build();

                String method = request.method();

                return chain.proceed(request);
            }
        };
        return headerInterceptor;
    }


    /**
     * 设置公共参数
     */
    public static Interceptor tokenInterceptor() {
        // Puts user_id and token (each "0" when unset), app details and the URL's query parameters
        // into one JSON object. It encrypts that object and sends a POST to the same URL whose
        // only form field is APIDATA.
        Interceptor addQueryParameterInterceptor = chain -> {
            String user_id = (String) SPUtils.get(MyApplication.mContext, "user_id", "0");
            String token = (String) SPUtils.get(MyApplication.mContext, "token", "0");
            Request originalRequest = chain.request();
            Request.Builder requestBuilder;
            Request request;
            HttpUrl originalHttpUrl = originalRequest.url();
            Set<String> oset = originalHttpUrl.queryParameterNames();
            JSONObject jsonObject = new JSONObject();
            String result = null;
            try {
                jsonObject.put("user_id", user_id);
                jsonObject.put("token", token);
                jsonObject.put("package_name", PackageUtil.getInstance().getPackageName());
                jsonObject.put("version", PackageUtil.getInstance().getVersionCode() + "");
                jsonObject.put("channel", PackageUtil.getInstance().getChannelName());
                // Query parameters go in after the fixed keys, so one named token overwrites it.
                // For a repeated name queryParameter gives the first value, so ?page=2&page=3
                // yields "page":"2".
                for (String oop : oset) {
                    String value = originalHttpUrl.queryParameter(oop);
                    jsonObject.put(oop, value);
                }

                FH_CipherUtilWithPHP fh_cipherUtil = new FH_CipherUtilWithPHP();
                result = fh_cipherUtil.encrypt(jsonObject.toString().getBytes());
                Lg.d("----加密后的数据----", result);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Lg.d(TAG + "host:", originalRequest.url().toString());

            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("APIDATA", result);
            // A fresh builder drops the original headers, method and body; the query string stays
            // in the URL as well as inside the encrypted data.
            requestBuilder = new Request.Builder().url(originalRequest.url()).post(formBuilder.build());
            request = requestBuilder.build();
            return chain.proceed(request);
        };

        return addQueryParameterInterceptor;
    }


    private Request addParam(Request request) {
        HttpUrl.Builder authorizedUrlBuilder = request.url().newBuilder();
        return request
                .newBuilder()
                .method(request.method(), request.body())
                .url(authorizedUrlBuilder.build())
                .build();
    }

    private void printParams(RequestBody body) {
    }

}
