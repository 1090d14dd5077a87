/*
 * Gson fills its single field by name; it has no setter.
 */
package com.tang.project.bean.response;

/**
 * The customer-service contact.
 */
public class ConfigCsdSerVo {
    private String qq;

    public String getQq() {
        return qq;
    }
}
