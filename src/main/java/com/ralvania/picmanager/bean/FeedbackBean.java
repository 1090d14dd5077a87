/*
 * Response for a request with no payload: an error code, a message and the request URL, with the
 * same success and unauthorized checks as BaseModel.
 */
package com.ralvania.picmanager.bean;

public class FeedbackBean {

    private int error_code;
    private String msg;
    private String request_url;

    /**
     * Codes 200 and 0 both mean success; since the int field defaults to 0, a bean whose code is
     * never set also reports success.
     */
    public boolean isSuccess() {
        return error_code == 200 || error_code == 0;
    }
    /**
     * Either 401 or 10001 counts as unauthorized; every other code, success codes included,
     * returns false.
     */
    public boolean isUnauthorized(){
        return error_code == 401 || error_code ==10001;
    }

    public int getError_code() {
        return error_code;
    }

    /**
     * Returns this so further setters can be chained.
     */
    public FeedbackBean setError_code(int error_code) {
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
