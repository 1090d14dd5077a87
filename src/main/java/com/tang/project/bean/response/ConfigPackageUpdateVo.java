/*
 * Gson fills the fields by name and there are no setters, so values stay as answered: an absent
 * versionCode reads as 0 and absent strings as null.
 */
package com.tang.project.bean.response;

/**
 * The newest version and where its APK is.
 */
public class ConfigPackageUpdateVo {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getContent() {
        return content;
    }
}
