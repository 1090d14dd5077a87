/*
 * Logout response holding an error code, a message and the request URL; isSuccess accepts 0 or
 * 200, and isUnauthorized accepts 10001 or 401.
 */
package com.ralvania.picmanager.bean;

public class LogoutBean {
    private int error_code;
    private String msg;
    private String request_url;

    public boolean isSuccess() {
        // The field defaults to 0, so a bean whose code was never set counts as success.
        return error_code == 0 || error_code == 200;
    }

    public boolean isUnauthorized() {
        return error_code == 10001 || error_code == 401;
    }

    public int getError_code() {
        return error_code;
    }

    /**
     * Returns this so the call can be chained.
     */
    public LogoutBean setError_code(int error_code) {
        this.error_code = error_code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRequest_url() {
        return request_url;
    }

    public void setRequest_url(String request_url) {
        this.request_url = request_url;
    }

    @Override
    public String toString() {
        // Hand-built JSON-like string; msg and request_url are quoted, while error_code is written
        // as a bare number.
        return "{" +
                "\"error_code\":" +
                error_code +
                ",\"msg\":" + "\"" +
                msg + "\"," +
                "\"request_url\":" + "\"" +
                request_url +
                "\"" + "}";
    }
}
