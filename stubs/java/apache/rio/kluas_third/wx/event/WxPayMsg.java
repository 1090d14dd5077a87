// Stand-in for the maker's payment wrapper (apache.rio.kluas_third.wx.event.WxPayMsg): the EventBus event carrying WeChat Pay's answer (its error code: 0 paid, -1 failed, -2 cancelled).
package apache.rio.kluas_third.wx.event;

public class WxPayMsg {
    private final int resp;

    public WxPayMsg(int errCode) {
        this.resp = errCode;
    }

    public int getResp() {
        return resp;
    }
}
