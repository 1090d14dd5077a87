/*
 * Runs the VIP purchase screen. It shows a list of goods whose adapter callback records the chosen
 * item, two check boxes that act as one choice between the WX and Ali pay paths, and a pay button
 * that requests an order from the server and hands it to the matching pay SDK. Results come back
 * through wXchatListener or through EventBus events handled on the main thread. Both success paths
 * meet in paySuccess, which refreshes user info and then either asks a user who is not logged in
 * to log in or closes the screen. Policy titles in the footer text are made clickable.
 */
package com.common.tang.activity;

import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_third.alipay.AlipayUtils;
import apache.rio.kluas_third.alipay.PayResult;
import apache.rio.kluas_third.alipay.event.AliPayEvent;
import apache.rio.kluas_third.wx.WXchatListener;
import apache.rio.kluas_third.wx.bean.WxPayBean;
import apache.rio.kluas_third.wx.event.WxPayMsg;
import apache.rio.kluas_third.wx.net.WxMgr;
import apache.rio.kluas_third.wx.net.WxRequest;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.common.tang.adapter.VipPayAdapter3;
import com.common.tang.custom.ClickText;
import com.common.tang.dialog.MyDialog;
import com.common.tang.net.MethodsRequest;
import com.common.tang.utils.MyCommonUtils;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.MySpannableString;
import com.tang.project.bean.request.PayRequestBean;
import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.bean.response.OrderVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.IPayClickedListener;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.ClickUtils;
import com.tang.project.utils.GraphicUtils;
import com.tang.project.utils.MyUtils;
import com.tang.v.R;
import com.tang.v.custom.SpacesItemDecoration;
import com.thl.commonframe.config.AppConfig;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipUpdateActivity extends MyBaseAppActivity {
    /**
     * Pay type codes sent in PayRequestBean, one for each payment path.
     */
    public static final int WEIXIN_PAY = 1;
    public static final int ALI_PAY = 2;

    @BindView(cn.shijihaiwai.browser.R.id.iv_back_btn)
    ImageView backView;
    @BindView(cn.shijihaiwai.browser.R.id.cb_weixin)
    CheckBox wxCheckBox;
    @BindView(cn.shijihaiwai.browser.R.id.cb_alibaba)
    CheckBox aliCheckBox;

    @BindView(cn.shijihaiwai.browser.R.id.tv_pay_sure)
    Button tvPaySure;
    @BindView(cn.shijihaiwai.browser.R.id.recyclerView_vip_pay)
    RecyclerView recyclerView;
    @BindView(cn.shijihaiwai.browser.R.id.vip_private_text)
    TextView mVipPrivateText;
    private VipPayAdapter3 vipPayAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Goods item to buy; initData defaults it to the first global item, and it is replaced
     * whenever the adapter reports a click.
     */
    GoodsInfoCliVo goodsInfoCliVo;
    private Handler handler = new Handler();
    /**
     * Each title is both the link label and the text searched for in the policy string, so the
     * span lands only where the resource contains this exact text.
     */
    private String vip_server_policy = "会员服务协议";
    private String vip_private_policy = "隐私权政策";


    @Override
    public void initializeView() {
        super.initializeView();
    }

    @Override
    public int thisLayoutResourceId() {
        return cn.shijihaiwai.browser.R.layout.activity_vip_update3;
    }

    public void initialRecyclerView() {
        // The adapter reports the user's choice through payClickedListener, which updates
        // goodsInfoCliVo.
        vipPayAdapter = new VipPayAdapter3(mContext, payClickedListener);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView = findViewById(cn.shijihaiwai.browser.R.id.recyclerView_vip_pay);
        //设置RecyclerView 分割线
        recyclerView.addItemDecoration(new SpacesItemDecoration(GraphicUtils.dp2px(6)));

        recyclerView.requestFocus();

        //recyclerview优化
        MyUtils.optimizeRecyclerView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(vipPayAdapter);
    }

    @Override
    public void initData() {
        // Preselects the first item so paying works without a tap in the list; with an empty or
        // null global list the field is left unchanged.
        if (GlobalInfo.goodsInfoCliVos != null && GlobalInfo.goodsInfoCliVos.size() > 0) {
            goodsInfoCliVo = GlobalInfo.goodsInfoCliVos.get(0);
        }
        getBuyPrice();
        showPolicy();
    }


    @OnClick(cn.shijihaiwai.browser.R.id.iv_back_btn)
    public void backViewOnClicked() {
        finish();
    }

    public void getBuyPrice() {
        initialRecyclerView();
    }

    private void goPayWithWX() {
        PayRequestBean payRequestBean = new PayRequestBean();
        payRequestBean.setPayType(WEIXIN_PAY);
        // Uses the current goodsInfoCliVo; onViewClicked gets here only after checking that
        // GlobalInfo.goodsInfoCliVos is non-empty.
        payRequestBean.setGoodsId(goodsInfoCliVo.getId());
        MethodsRequest.payForVipWithWX(payRequestBean, new BaseObserver<BaseEntity<OrderVo>>(this) {
            @Override
            public void onNext(BaseEntity<OrderVo> entity) {
                // On a successful response the server order is converted to a WxPayBean and passed
                // to WxRequest.goPay, with wXchatListener as the callback.
                if (MyUtils.isResponseSuccess(entity)) {
                    OrderVo orderVo = entity.getData();
                    WxPayBean request = convertOrderVoToWxPayBean(orderVo);
                    LogUtils.d("aaa wxpay request" + request.toString());
                    WxRequest.goPay(mContext, request, wXchatListener);
                } else {
                    MyUtils.showToast(mContext, getString(R.string.net_response_invalid));
                }
            }
        });
    }

    private void goPayWithAli() {
        PayRequestBean payRequestBean = new PayRequestBean();
        payRequestBean.setPayType(ALI_PAY);
        payRequestBean.setGoodsId(goodsInfoCliVo.getId());
        MethodsRequest.payForVipWithAli(payRequestBean, new BaseObserver<BaseEntity<Object>>(this) {
            @Override
            public void onNext(BaseEntity<Object> entity) {
                if (MyUtils.isResponseSuccess(entity)) {
                    // For the Ali path the data is a string, cast and passed as it is to
                    // AlipayUtils.ailiPay; the outcome is handled in onReceiveAliPayEvent when an
                    // AliPayEvent arrives.
                    String result = (String) entity.getData();
                    Log.d("aaa wxpay request", result);
                    AlipayUtils.ailiPay(result, mContext);
                } else {
                    MyUtils.showToast(mContext, getString(R.string.net_response_invalid));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Logs the message, then lets BaseObserver do its usual error handling.
                LogUtils.d("aaa link" + e.getMessage());
                super.onError(e);
            }
        });
    }

    @OnClick({cn.shijihaiwai.browser.R.id.cb_alibaba, cn.shijihaiwai.browser.R.id.cb_weixin, cn.shijihaiwai.browser.R.id.tv_pay_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case cn.shijihaiwai.browser.R.id.tv_pay_sure:
                // When ClickUtils reports a fast click, only a toast is shown and no order is
                // requested.
                if (ClickUtils.isFastClick()) {
                    //快速点击
                    MyUtils.showToast(mContext, "你请求支付的频次太快！");
                } else {
                    //正常点击
                    if (GlobalInfo.goodsInfoCliVos == null || GlobalInfo.goodsInfoCliVos.size() == 0) {
                        MyUtils.showToast(mContext, "未获取订单信息");
                    } else {
                        // WX wins if both boxes are checked; with neither checked, the tap does
                        // nothing.
                        if (wxCheckBox.isChecked()) {
                            goPayWithWX();
                        } else if (aliCheckBox.isChecked()) {
                            goPayWithAli();
                        }
                    }
                }
                break;
            case cn.shijihaiwai.browser.R.id.cb_weixin:
                // Makes the pair behave like radio buttons: the other box is cleared, and a tap
                // that just unchecked this box checks it again. Example: WX is checked, the user
                // taps WX, the CheckBox toggles off, and this branch turns it back on.
                aliCheckBox.setChecked(false);
                if (!wxCheckBox.isChecked()) {
                    wxCheckBox.setChecked(true);
                }
                break;
            case cn.shijihaiwai.browser.R.id.cb_alibaba:
                // The same exclusive selection, applied to the Ali box.
                wxCheckBox.setChecked(false);
                if (!aliCheckBox.isChecked()) {
                    aliCheckBox.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    private IPayClickedListener payClickedListener = new IPayClickedListener() {
        @Override
        public void onClicked(GoodsInfoCliVo goodsInfoCliVo) {
            // Stores the item picked in the list as the one to pay for.
            VipUpdateActivity.this.goodsInfoCliVo = goodsInfoCliVo;
        }
    };


    /**
     * Copies the server order into the SDK bean and renames fields: mch_id becomes partnerid,
     * nonce_str becomes noncestr and prepay_id becomes prepayid.
     */
    public WxPayBean convertOrderVoToWxPayBean(OrderVo orderVo) {
        WxPayBean wxPayBean = new WxPayBean();
        wxPayBean.setAppid(orderVo.getAppid());
        wxPayBean.setNoncestr(orderVo.getNonce_str());
        wxPayBean.setPackage(orderVo.getPackage());
        wxPayBean.setPartnerid(orderVo.getMch_id());
        wxPayBean.setSign(orderVo.getSign());
        wxPayBean.setTimestamp(orderVo.getTimeStamp());
        wxPayBean.setPrepayid(orderVo.getPrepay_id());
        return wxPayBean;
    }

    /**
     * Used by both WxRequest.goPay and onReceiveWxEvent, so both report through the same failure
     * and success handling.
     */
    private WXchatListener wXchatListener = new WXchatListener() {
        @Override
        public void onFailed(Exception e) {
            LogUtils.d("wxpay,onFailed :" + e.getMessage());
            ToastUtils.showShort(e.getMessage());
            // A failure is shown twice: as a short toast with the exception message and as a
            // dialog with the pay_failed text.
            MyCommonUtils.showCommonDialog(getSupportFragmentManager(), getResources().getString(R.string.pay_failed));
        }

        @Override
        public void onSuccess(String data) {
            // The base WXchatListener handling runs before the log and paySuccess.
            super.onSuccess(data);
            LogUtils.d("wxpay,onSuccess :" + data);
            //回调支付成功的结果
            paySuccess();
        }
    };

    /**
     * 收到微信支付的结果后在这里处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg msg) {
        LogUtils.d("wxpay onReceiveWxEvent data:" + msg.getResp());
        // Passes the raw response to WxMgr.handlerResp with wXchatListener as the callback.
        WxMgr.handlerResp(msg.getResp(), wXchatListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAliPayEvent(AliPayEvent event) {
        Map<String, String> result = event.getResult();
        // Wraps the result map in PayResult so the status code can be read.
        PayResult payResult = new PayResult(result);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            LogUtils.d(" payResult :" + payResult);
            paySuccess();
        } else {
            LogUtils.d(" payResult :" + payResult);
            // Any other status, including a missing one, shows the failure dialog.
            MyCommonUtils.showCommonDialog(getSupportFragmentManager(), "支付失败:" + getResources().getString(R.string.pay_failed));
        }
    }


    public void paySuccess() {
        // Asks MyCommonUtils to fetch and store the user info; the sleep that follows blocks the
        // calling thread, which is the main thread when reached from onReceiveAliPayEvent.
        MyCommonUtils.getAndSaveUserInfo(true, mContext);
        //等待更新成功
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A user who is not logged in is asked to log in. Both dialog buttons close the screen,
        // and only the confirm button first opens login through MyCommonUtils.hintLogin.
        if (!MyUtils.isLogin()) {
            MyDialog.newInstance(0, "支付成功！避免数据丢失，\n 请您立即登录！")
                    .setCancel("残忍拒绝", new OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setConfirm("立即登录", new OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyCommonUtils.hintLogin(mContext);
                            finish();
                        }
                    })
                    .show(getSupportFragmentManager());
        } else {
            // Logged-in users just leave the screen.
            finish();
            LogUtils.d("thl aaa [paySuccess]  login :");
        }
    }


    /**
     * 隐私条约部分
     */
    private void transPrivateText(CharSequence privateTextInfo) {

        // A null text leaves the view unchanged.
        if (privateTextInfo != null) {
            mVipPrivateText.setText(privateTextInfo);
            mVipPrivateText.setMovementMethod(LinkMovementMethod.getInstance());//要让点击事件有效果
        }
    }

    private void showPolicy() {
        // Parses the HTML policy string, then wraps it so spans can be added.
        String htmlString = mContext.getString(com.tang.project.R.string.fhad_app_aaa);
        Spanned spanned = Html.fromHtml(htmlString);
        MySpannableString mySpannableString = new MySpannableString(spanned);
        // Each ClickText span covers the first occurrence of its title. For example, if "会员服务协议"
        // starts at index 10, its span runs from 10 to 16, because the title is 6 characters long.
        mySpannableString.setSpan(new ClickText(mContext, AppConfig.vip_server, vip_server_policy, MyUtils.getColor(mContext, R.color.colorPrimary)),
                mySpannableString.toString().indexOf(vip_server_policy), mySpannableString.toString().indexOf(vip_server_policy) + vip_server_policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The privacy span is placed the same way, and both spans use the colorPrimary colour.
        mySpannableString.setSpan(new ClickText(mContext, AppConfig.vip_private, vip_private_policy, MyUtils.getColor(mContext, R.color.colorPrimary)),
                mySpannableString.toString().indexOf(vip_private_policy), mySpannableString.toString().indexOf(vip_private_policy) + vip_private_policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        transPrivateText(mySpannableString);
    }
}
