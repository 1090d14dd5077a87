/*
 * Supplies OkHttp interceptors that log traffic, add app identity headers, or attach package,
 * version and channel to each request. tokenInterceptor gathers query and form parameters into one
 * JSON object, may AES-encrypt it, and sends it as a form POST. tokenInterceptor_NoAes instead
 * appends the same identity values to the query string and leaves method, body and headers as they
 * were. Each factory returns a new lambda, and the lambdas query PackageUtil on every request.
 */
package com.galdalix.browser.view.hmpage.my.api;

import apache.rio.kluas_base.utils.PackageUtil;

import com.blankj.utilcode.util.LogUtils;
import com.ralvania.picmanager.net.aes.AESEncrypUtil;

import java.nio.charset.Charset;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class InterceptorUtil {


    public static final Charset UTF8 = Charset.forName("UTF-8");

    /*
     *打印Log 的拦截器
     * */
    public static HttpLoggingInterceptor LogInterceptor()
    {
        // BASIC level logs only the request line and the response status, size and time, not
        // headers or bodies, and each line goes to LogUtils with a fixed prefix.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
            LogUtils.d("aaaaa called :"+message);
        })
                .setLevel(HttpLoggingInterceptor.Level.BASIC);

        return loggingInterceptor;
    }
    /*
     *自定义的打印Log 的拦截器
     * */
    public static Interceptor RetrofitLgInterceptor() {
        Interceptor intercepter = chain -> {
            Request request = chain.request();
            long t1 = System.currentTimeMillis();
            // Headers are logged for every method, but parameters only for POST requests whose
            // body is a FormBody.
            LogUtils.d("aaaaa RequestHeaders:{" + request.headers().toString() + "}");
            //打印请求
            if ("POST".equals(request.method())) {
                StringBuilder sb = new StringBuilder();
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    for (int i = 0; i < body.size(); i++) {
                        // Names and values are logged in their URL-encoded form, each followed by
                        // a comma.
                        sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");
                    }
                    // Drops the last comma, so fields a=1 and b=2 log as "a=1,b=2", while an empty
                    // form skips the delete.
                    if (sb.length() > 0) {
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    LogUtils.d("aaaaa RequestParams:{" + sb.toString() + "}");
                }
            }
            // The request is passed on unchanged, because this interceptor only logs.
            return chain.proceed(request);
        };
        return intercepter;
    }

    /*
     *公共头信息 的拦截器
     * */
    public static Interceptor headerInterceptor() {
        Interceptor intercepter = chain -> {
            String packageName = PackageUtil.getInstance().getPackageName();
            String version = PackageUtil.getInstance().getVersionName();
            String channel = PackageUtil.getInstance().getChannelName();

            // addHeader appends rather than replaces, so a request that already has one of these
            // headers goes out with two values. Unlike tokenInterceptor, version here is the
            // version name, not the version code.
            Request request = chain.request()
                    .newBuilder()
                    .addHeader("package",packageName)
                    .addHeader("version",version)
                    .addHeader("channel",channel)
                    .build();
            String method = request.method();
            return chain.proceed(request);
        };
        return intercepter;
    }
    /*
     * 公共参数封装（可选加密）的拦截器
     * */
    public static Interceptor tokenInterceptor(boolean isDes) {
        // Every request becomes a form POST to the same URL, whatever its method. stringEntity
        // holds JSON with package, version, channel, all query parameters and the fields of a
        // form body, AES-encrypted when isDes is set. code is "1" or "0" to match. A parameter
        // named package, version or channel replaces the default, because it is put later. For a
        // repeated query name, only the first value is used.
        return chain -> {
            Request request = chain.request();
                HttpUrl httpUrl = request.url();
            String content = null;
                Set<String> set = httpUrl.queryParameterNames();
            JSONObject params =new JSONObject();
            try {
                params.put("package", PackageUtil.getInstance().getPackageName());
                // The version code is turned into a string, so a code of 42 appears in the JSON as
                // "42" rather than the number 42.
                params.put("version", PackageUtil.getInstance().getVersionCode() + "");
                params.put("channel", PackageUtil.getInstance().getChannelName());
                for (String paramKey : set)
                    params.put(paramKey,httpUrl.queryParameter(paramKey));
                // Only FormBody content is merged, so a JSON body such as one written by the
                // request converter does not go into stringEntity. Because the request is rebuilt
                // below, that body is not sent either.
                if (request.body() instanceof FormBody) {
                    FormBody form = (FormBody) request.body();
                    for (int i = 0; i < form.size(); i++)
                        params.put(form.name(i), form.value(i));
                }

                if (isDes){
                    LogUtils.d("aaaaa result ======"+params.toString());
                    // The plain JSON is logged before encryption and the ciphertext after it.
                    content = AESEncrypUtil.Encrypt(params.toString(), "AES_KEY_16_BYTES");
                    LogUtils.d("----加密后的数据----",content);
                }else{
                    content = params.toString();
                }

            } catch (JSONException e) {
                    e.printStackTrace();
            }


            //post方式封装到requestBody中
            LogUtils.d("aaaaa host:", request.url().toString());
            // FormBody.Builder URL-encodes both values when it writes the body.
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("stringEntity", content);
            bodyBuilder.add("code", isDes? "1": "0");
            // A fresh builder is used, so the original headers do not reach the server. Only the
            // URL and the new form body, which carries the original form's fields, go out.
            Request newRequest = new Request.Builder().url(request.url())
                    .post(bodyBuilder.build())
                    .build();

            return chain.proceed(newRequest);
        };
    }

    public static Interceptor tokenInterceptor_NoAes() {
        return chain -> {
            Request request = chain.request();

            HttpUrl httpUrl = request.url();

            // query(null) clears the whole query so that every original value can be added back
            // below in a known order.
            HttpUrl.Builder authorizedUrlBuilder = httpUrl.newBuilder().query(null);
            Set<String> set = httpUrl.queryParameterNames();
            // Every value of a repeated name is kept, and values of one name are added together.
            // If the names come back as a then b, ?a=1&b=2&a=3 becomes a=1&a=3&b=2 before the
            // identity parameters.
            for (String paramKey : set)
                for (String value : httpUrl.queryParameterValues(paramKey))
                    authorizedUrlBuilder.addQueryParameter(paramKey, value);
            // These are appended after the original query and never replace it, so an existing
            // version parameter is sent twice; noAes is always 1.
            authorizedUrlBuilder.addQueryParameter("package_name", PackageUtil.getInstance().getPackageName())
                    .addQueryParameter("version", PackageUtil.getInstance().getVersionCode() + "")
                    .addQueryParameter("channel", PackageUtil.getInstance().getChannelName())
                    .addQueryParameter("noAes", "1");
            // newBuilder keeps the original headers, and passing the old method and body keeps
            // them as they were, so only the URL changes.
            Request.Builder builder = request.newBuilder().method(request.method(), request.body());
            Request newRequest = builder.url(authorizedUrlBuilder.build()).build();
            return chain.proceed(newRequest);
        };
    }

    private Request addParam(Request oldRequest) {
        Request newRequest=null;
        HttpUrl.Builder urlBuilder=oldRequest.url().newBuilder();

        // The copy keeps method, body, headers and the same URL, since the URL builder receives no
        // changes.
        newRequest=oldRequest.newBuilder().method(oldRequest.method(),oldRequest.body()).url(urlBuilder.build()).build();
        return newRequest;
    }

    private void printParams(RequestBody body) {

    }
}
