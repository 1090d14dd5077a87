/*
 * Holds the signed-in user's fields, and toString turns the whole bean into JSON with Gson.
 */
package apache.rio.kluas_base.bean;

import com.google.gson.Gson;

/**
 * 登录信息（服务器 data 字段，也以 JSON 形式保存在 SP 的 login_info 中）
 */
public class LoginBean {
    private long uid;
    /**
     * Strings start empty rather than null, so a bean built by its constructor returns "" until a
     * setter passes null.
     */
    private String mobile = "";
    private String nickname = "";
    private String avatar = "";
    private String token = "";
    private boolean isVip;
    private String vipExpireDate = "";
    private String vipExpireText = "";

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The getter is named getIsVip, but Gson ignores getters and writes the field under its own
     * name, "isVip".
     */
    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public String getVipExpireText() {
        return vipExpireText;
    }

    public void setVipExpireText(String vipExpireText) {
        this.vipExpireText = vipExpireText;
    }

    @Override
    public String toString() {
        // A new Gson instance on each call writes every field, for example
        // {"uid":0,"mobile":"",...,"isVip":false,...} for a fresh bean.
        return new Gson().toJson(this);
    }
}
