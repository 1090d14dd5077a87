package com.tang.project.bean.request;

import com.google.gson.Gson;

/**
 * The body of every business request: the encrypted request bean and the app's package name.
 */
public class ContentRequestBean {
    private String content;
    private String packageName;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
