package com.tang.project.bean;

/**
 * Envelope of every business API answer: a code (200 = success, see MyUtils.isResponseSuccess),
 * a message and the data.
 */
public class BaseEntity<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
