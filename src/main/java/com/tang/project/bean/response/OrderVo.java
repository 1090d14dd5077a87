/*
 * Read-only order answer filled by Gson; the field names are the JSON keys, underscores kept,
 * which is why the getters carry them too.
 */
package com.tang.project.bean.response;

import com.google.gson.annotations.SerializedName;

/**
 * A created WeChat order: the prepay fields the WeChat SDK needs.
 */
public class OrderVo {
    private String appid;
    private String nonce_str;
    /**
     * package is a Java keyword, so the JSON key is mapped onto packageValue and exposed as
     * getPackage.
     */
    @SerializedName("package")
    private String packageValue;
    private String mch_id;
    private String sign;
    private String timeStamp;
    private String prepay_id;

    public String getAppid() {
        return appid;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPrepay_id() {
        return prepay_id;
    }
}
