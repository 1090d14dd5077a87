// Stand-in for the maker's payment wrapper (apache.rio.kluas_third.alipay.AlipayUtils): Alipay is an outside billing service; the order answers as failed (unpaid) through AliPayEvent, later on the main thread.
package apache.rio.kluas_third.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import apache.rio.kluas_third.PayStandIn;
import apache.rio.kluas_third.alipay.event.AliPayEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AlipayUtils {

    public static void ailiPay(String orderInfo, Activity activity) {
        boolean paid = PayStandIn.isPaid();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("result", "");
        result.put("memo", paid ? "支付成功" : "订单支付失败");
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new AliPayEvent(result)));
    }
}
