/*
 * One Gson serves both directions; the annotations and the Retrofit instance passed to the factory
 * methods are not used.
 */
package com.tang.project.net.retrofit;

import com.galdalix.browser.view.hmpage.my.api.aes.FH_CipherUtilWithPHP;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Bodies go out as JSON. Answers are JSON, or with isAes an FH_CipherUtilWithPHP message
 * encrypted with the key (its UTF-8 bytes fitted to 16, as MyUtils.encryptString does).
 */
public class MGsonConverterFactory extends Converter.Factory {
    /**
     * Content type sent with every request body.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json;charset=UTF-8");
    private final boolean isAes;
    private final String key;
    private final Gson gson = new Gson();

    public static MGsonConverterFactory create(boolean isAes, String key) {
        return new MGsonConverterFactory(isAes, key);
    }

    private MGsonConverterFactory(boolean isAes, String key) {
        this.isAes = isAes;
        this.key = key;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) value -> {
            try {
                // string() consumes the body; the finally closes it even when decryption or
                // parsing throws.
                String json = value.string();
                if (isAes) {
                    // Same key derivation as MyUtils.encryptString: a 3-byte key gets 13 zero
                    // bytes appended, and a 20-byte key keeps its first 16, so both sides must use
                    // the same key string.
                    byte[] plain = new FH_CipherUtilWithPHP(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16)).decrypt(json);
                    if (plain == null) {
                        // Turning a null result into an IOException sends the failure to the
                        // observer's onError instead of a null body.
                        throw new IOException("answer could not be decrypted");
                    }
                    json = new String(plain, StandardCharsets.UTF_8);
                }
                // type is the service method's declared type, such as BaseEntity<UserVo>, so
                // generic data resolves; an empty answer gives null from Gson.
                return gson.fromJson(json, type);
            } finally {
                value.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Values go out as plain JSON; any encryption has to happen before, as with the content
        // field of ContentRequestBean.
        return value -> RequestBody.create(gson.toJson(value), MEDIA_TYPE);
    }
}
