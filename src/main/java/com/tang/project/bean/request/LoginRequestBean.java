package com.tang.project.bean.request;

/**
 * Sign-in: the server finds or creates the user of this account.
 */
public class LoginRequestBean extends UserRequestBean {
    private String account;
    private String nickName;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
