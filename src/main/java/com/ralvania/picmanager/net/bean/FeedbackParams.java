/*
 * Holds content, contact and image strings, set once in the constructor; this class has no getters
 * or setters.
 */
package com.ralvania.picmanager.net.bean;

/**
 * Body of POST /api/v1/feedback.
 */
public class FeedbackParams {
    private String content;
    private String contact;
    private String image;

    public FeedbackParams(String content, String contact, String image) {
        this.content = content;
        this.contact = contact;
        this.image = image;
    }
}
