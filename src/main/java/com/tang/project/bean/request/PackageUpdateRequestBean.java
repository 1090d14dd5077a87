package com.tang.project.bean.request;

/**
 * Asks whether a newer version than this version code exists.
 */
public class PackageUpdateRequestBean extends BaseRequestBean {
    private int code;

    public void setCode(int code) {
        this.code = code;
    }
}
