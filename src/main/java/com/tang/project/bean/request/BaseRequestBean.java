/*
 * Plain private fields with setters only; Gson reads the fields directly, so subclass fields join
 * the same JSON object.
 */
package com.tang.project.bean.request;

import com.google.gson.Gson;

/**
 * Device and app info every business request carries (filled by
 * MyUtils.setDeviceInfoToBaseRequestBean). toString() is the JSON that gets encrypted and sent.
 */
public class BaseRequestBean {
    private String packageName;
    private int versionCode;
    private String versionName;
    private String channel;
    private String deviceId;
    private String brand;
    private String model;
    private String osVersion;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        // toJson(this) uses the runtime class, so a subclass's fields such as userId are included.
        // Null strings are left out by Gson's default, while versionCode is always written, 0 when
        // never set.
        return new Gson().toJson(this);
    }
}
