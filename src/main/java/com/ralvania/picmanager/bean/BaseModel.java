/*
 * Generic response envelope holding a numeric error_code, a message and a typed payload; callers
 * check isSuccess or isUnauthorized before reading getData.
 */
package com.ralvania.picmanager.bean;

public class BaseModel<T> {
    private int error_code;
    private T data;
    private String msg;

    /**
     * Codes 200 and 0 both mean success, and because an int field defaults to 0, a model whose
     * code was never set also reports success.
     */
    public boolean isSuccess() {
        return error_code == 200 || error_code == 0;
    }
    public boolean isUnauthorized(){
        return error_code == 401 || error_code ==10001;
    }

    public int getCode() {
        return error_code;
    }

    /**
     * Returns this so the call can be chained.
     */
    public BaseModel<T> setCode(int error_code) {
        this.error_code = error_code;
        return this;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getInfo() {
        return msg;
    }

    public void setInfo(String info) {
        this.msg = info;
    }

    @Override
    public String toString() {
        // Builds a JSON-like string by concatenation; msg is wrapped in quotes while data is
        // appended through its own toString.
        return "{" +
                "\"error_code\":" +
                error_code +
                ",\"msg\":" + "\"" +
                msg + "\"," +
                "\"data\":" +
                data +
                "\"" + "}";
    }
}
