// Stand-in for the maker's payment wrapper (apache.rio.kluas_third.wx.net.WxRequest): WeChat Pay is an outside billing service; the order answers as failed (unpaid) through WxPayMsg, later on the main thread.
package apache.rio.kluas_third.wx.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import apache.rio.kluas_third.PayStandIn;
import apache.rio.kluas_third.wx.WXchatListener;
import apache.rio.kluas_third.wx.bean.WxPayBean;
import apache.rio.kluas_third.wx.event.WxPayMsg;

import org.greenrobot.eventbus.EventBus;

public class WxRequest {

    public static void goPay(Context context, WxPayBean bean, WXchatListener listener) {
        int errCode = PayStandIn.isPaid() ? 0 : -1;
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new WxPayMsg(errCode)));
    }
}
