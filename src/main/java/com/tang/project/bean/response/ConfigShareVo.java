package com.tang.project.bean.response;

/**
 * What sharing the app sends: a title, a text and a link.
 */
public class ConfigShareVo {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
