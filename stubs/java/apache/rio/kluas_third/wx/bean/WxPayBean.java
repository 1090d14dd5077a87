// Stand-in for the maker's payment wrapper (apache.rio.kluas_third.wx.bean.WxPayBean): the WeChat Pay request of an order.
package apache.rio.kluas_third.wx.bean;

public class WxPayBean {
    private String appid;
    private String noncestr;
    private String packageValue;
    private String partnerid;
    private String sign;
    private String timestamp;
    private String prepayid;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    @Override
    public String toString() {
        return "WxPayBean{appid=" + appid + ", noncestr=" + noncestr + ", package=" + packageValue + ", partnerid="
                + partnerid + ", sign=" + sign + ", timestamp=" + timestamp + ", prepayid=" + prepayid + "}";
    }
}
