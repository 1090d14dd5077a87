package com.tang.project.bean.request;

/**
 * A request made on behalf of a user; the id is set by MethodsRequest.getContentUserRequestBean.
 */
public class UserRequestBean extends BaseRequestBean {
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
