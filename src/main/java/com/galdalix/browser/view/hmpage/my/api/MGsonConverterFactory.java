/*
 * Retrofit converter factory that writes request objects as JSON with Gson and reads every
 * response body as plain JSON into the requested type. The AES flag is stored and passed to both
 * converters. In the code here it only picks the log tag for responses, and outgoing data is
 * encrypted by the token interceptor instead.
 */
package com.galdalix.browser.view.hmpage.my.api;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class MGsonConverterFactory extends Converter.Factory {

    /**
     * One Gson instance, created in the constructor, is shared by every request converter this
     * factory makes.
     */
    private Gson gson;
    private boolean isAes = false;

    public static MGsonConverterFactory create(boolean temp) {
        return new MGsonConverterFactory(temp);
    }

    private MGsonConverterFactory(boolean temp) {
        isAes = temp;
        gson = new Gson();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Retrofit uses this only for @Body, @Part and @PartMap parameters. The service's @Field
        // and @Query values go through string converters instead.
        return new RequestBodyConverter<>(type,isAes,gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseBodyConverter<>(type,isAes);
    }

    /**
     * As an inner class, each instance holds a reference to the factory that made it.
     */
    public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private boolean isAes;
        private Type type;

        ResponseBodyConverter(Type type, boolean isAes) {
            this.isAes = isAes;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // string() reads the whole body into memory and decodes it with the charset from
            // Content-Type, defaulting to UTF-8.
            try {
                if (isAes) {
                    String des = value.string();
                    LogUtils.d("base解析后：", des);
                    // Both branches parse the same way with a fresh Gson, so the flag changes only
                    // the log output.
                    T result = new Gson().fromJson(des, type);
                    return result;
                } else {
                    String result = value.string();
                    LogUtils.d("【不加密返回数据】", result);
                    return new Gson().fromJson(result, type);
                }
            } finally {
                // The finally block closes the body even when parsing throws, which releases the
                // connection.
                value.close();
            }
        }
    }
    public static class RequestBodyConverter<T> implements Converter<T, RequestBody> {

        private static final MediaType MEDIA_TYPE = MediaType.parse("application/wxt;charset=UTF-8");
        private static final MediaType MEDIA_TYPE1 = MediaType.parse("application/json;charset=UTF-8");
        private Type type;
        private boolean isHaveToken;
        private Gson gson;

        RequestBodyConverter(Type type, boolean isHaveToken, Gson gson) {
            this.isHaveToken = isHaveToken;
            this.gson = gson;
            this.type = type;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
                // Every value is serialized as application/json, whatever the flag or the declared
                // type.
                return RequestBody.create(gson.toJson(value), MEDIA_TYPE1);
        }
    }
}
