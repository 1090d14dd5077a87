package com.tang.project.bean.response;

/**
 * The signed-in user as the server describes it; also posted on EventBus when it changes.
 * vip > 0 means a VIP until vipExpireDate ("yyyy-MM-dd HH:mm:ss").
 */
public class UserVo {
    private long id;
    private String nickName;
    private String avatar;
    private int vip;
    private String vipExpireDate;
    private int userType;

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVip() {
        return vip;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public int getUserType() {
        return userType;
    }
}
