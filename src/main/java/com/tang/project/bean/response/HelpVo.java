/*
 * Read-only answer item; imageUrl is null when absent.
 */
package com.tang.project.bean.response;

/**
 * An instruction image.
 */
public class HelpVo {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
