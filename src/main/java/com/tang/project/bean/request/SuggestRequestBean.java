package com.tang.project.bean.request;

/**
 * Feedback: the text and how to reach its writer.
 */
public class SuggestRequestBean extends UserRequestBean {
    private String content;
    private String contact;

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
