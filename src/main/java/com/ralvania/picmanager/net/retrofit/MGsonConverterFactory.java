/*
 * Supplies Retrofit with body converters. Requests are always serialized to JSON with Gson.
 * Responses are parsed directly with Gson, or, when the factory is created with isAes true, first
 * decrypted as a whole with FH_CipherUtilWithPHP and then parsed with fastjson. The flag is fixed
 * at creation and handed to each converter.
 */
package com.ralvania.picmanager.net.retrofit;

import apache.rio.kluas_base.utils.Lg;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.galdalix.browser.view.hmpage.my.api.aes.FH_CipherUtilWithPHP;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class MGsonConverterFactory extends Converter.Factory {
    private boolean isAes;
    private Gson gson;

    public static MGsonConverterFactory create(boolean isAes) {
        return new MGsonConverterFactory(isAes);
    }

    private MGsonConverterFactory(boolean isAes) {
        this.isAes = isAes;
        this.gson = new Gson();
    }

    /**
     * Returns a converter for every type and never null, so Retrofit never consults a converter
     * factory registered after this one.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseBodyConverter<>(type, isAes);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new RequestBodyConverter<>(type, isAes, gson);
    }

    public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private Type type;
        private boolean isAes;

        ResponseBodyConverter(Type type, boolean isAes) {
            this.isAes = isAes;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                if (isAes) {

                    // string() reads the whole body into memory and works only once. The finally
                    // block closes the body whether parsing succeeds or throws.
                    String base = value.string();
                    Lg.d("base解析前：", base);

                    FH_CipherUtilWithPHP fh_cipherUtil = new FH_CipherUtilWithPHP();
                    // new String(byte[]) decodes with the platform default charset.
                    base = new String(fh_cipherUtil.decrypt(base));

                    Lg.d("base解析后：", base);
                    return JSON.parseObject(base, type);
                } else {
                    String json = value.string();
                    Lg.d("【不加密返回数据】", json);
                    Gson gson1 = new Gson();
                    // Builds a new Gson for each response instead of reusing the factory's
                    // instance.
                    return gson1.fromJson(json, type);
                }
            } finally {
                value.close();
            }
        }
    }

    public static class RequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType
                .parse("application/wxt;charset=UTF-8");
        private static final MediaType MEDIA_TYPE1 = MediaType
                .parse("application/json;charset=UTF-8");

        private Gson gson;
        private boolean isAes;
        private Type type;

        RequestBodyConverter(Type type, boolean isAes, Gson gson) {
            this.isAes = isAes;
            this.gson = gson;
            this.type = type;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // Serializes with the shared Gson and labels the body application/json in UTF-8,
            // whatever isAes holds.
            return RequestBody.create(gson.toJson(value), MEDIA_TYPE1);
        }
    }

}
