package com.tang.project.bean.request;

/**
 * Asks for the store-listing state of this version code.
 */
public class PackageStatusRequestBean extends BaseRequestBean {
    private int code;

    public void setCode(int code) {
        this.code = code;
    }
}
