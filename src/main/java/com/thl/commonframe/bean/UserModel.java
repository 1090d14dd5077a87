package com.thl.commonframe.bean;

import org.litepal.crud.LitePalSupport;

/**
 * The signed-in user kept in the database: the account id and the server's user info as JSON.
 */
public class UserModel extends LitePalSupport {
    private String f_UserId;
    private String f_UserInfo;

    public String getF_UserId() {
        return f_UserId;
    }

    public void setF_UserId(String f_UserId) {
        this.f_UserId = f_UserId;
    }

    public String getF_UserInfo() {
        return f_UserInfo;
    }

    public void setF_UserInfo(String f_UserInfo) {
        this.f_UserInfo = f_UserInfo;
    }
}
