// Stand-in for the maker's payment wrapper (apache.rio.kluas_third.wx.net.WxMgr): turns WeChat Pay's answer into the listener's success or failure.
package apache.rio.kluas_third.wx.net;

import apache.rio.kluas_third.wx.WXchatListener;

public class WxMgr {

    public static void handlerResp(int errCode, WXchatListener listener) {
        if (errCode == 0) {
            listener.onSuccess(String.valueOf(errCode));
        } else {
            listener.onFailed(new Exception(errCode == -2 ? "支付已取消" : "支付失败(" + errCode + ")"));
        }
    }
}
