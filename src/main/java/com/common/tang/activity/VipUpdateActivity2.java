/*
 * Shows the VIP purchase screen with the user's avatar and membership status, a grid of goods, a
 * payment-method choice and a policy text with links, then places an order and hands it to WeChat
 * Pay or Alipay. Goods come from the shared GlobalInfo.goodsInfoCliVos cache, or from
 * MethodsRequest.getVipInfo when that cache is empty, and getBuyPrice then builds the list and
 * policy links. The selected goods is held in goodsInfoCliVo, and both order paths and paySuccess
 * read its id. Payment results arrive through EventBus, and both success routes end in paySuccess,
 * which grants the purchase and closes the screen.
 */
package com.common.tang.activity;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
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
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.IPayClickedListener;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.DateUtils;
import com.tang.project.utils.MyUtils;
import com.tang.v.R;
import com.thl.commonframe.config.AppConfig;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.thl_advertlibrary.config.AdvertConfig;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipUpdateActivity2 extends MyBaseAppActivity {

    /*微信支付*/
    public static final int WEIXIN_PAY = 1;
    /*阿里支付*/
    public static final int ALI_PAY = 2;


    /**
     * Payment-method buttons: onViewClicked pays with WeChat when wxCheckBox is checked, otherwise
     * with Alipay when aliCheckBox is, and does nothing when neither is checked.
     */
    @BindView(cn.shijihaiwai.browser.R.id.cb_weixin)
    RadioButton wxCheckBox;
    @BindView(cn.shijihaiwai.browser.R.id.cb_alibaba)
    RadioButton aliCheckBox;
    @BindView(cn.shijihaiwai.browser.R.id.tv_pay_sure)
    TextView tvPaySure;


    @BindView(cn.shijihaiwai.browser.R.id.recyclerView_vip_pay)
    RecyclerView recyclerView;
    @BindView(cn.shijihaiwai.browser.R.id.text_des)
    TextView loginHintTv;
    @BindView(cn.shijihaiwai.browser.R.id.tv_vip_user_name)
    TextView userNameView;
    @BindView(cn.shijihaiwai.browser.R.id.iv_header_hit_for_login)
    ImageView headerImage;
    /**
     * Row holding the agreement checkbox; initData hides it under the same F_PayConfirm "0"
     * condition that lets onViewClicked skip the rb_login check.
     */
    @BindView(cn.shijihaiwai.browser.R.id.check_line)
    LinearLayout check_line;
    @BindView(cn.shijihaiwai.browser.R.id.vip_private_text)
    TextView mVipPrivateText;
    /**
     * Agreement checkbox that must be ticked before paying, unless the free-time config turns
     * confirmation off.
     */
    @BindView(cn.shijihaiwai.browser.R.id.rb_login)
    CheckBox rb_login;
    /**
     * Phrases that showPolicy searches for in the policy text and turns into clickable spans, so
     * each must appear verbatim in that text.
     */
    private String vip_server_policy = "会员服务协议";
    private String vip_private_policy = "隐私权政策";
    private VipPayAdapter3 vipPayAdapter;
    /**
     * Currently selected goods; its id is sent with each order and passed to getPersonalPermission
     * on success. It is set from the cache in initData or by payClickedListener.
     */
    GoodsInfoCliVo goodsInfoCliVo;

    private IPayClickedListener payClickedListener = new IPayClickedListener() {
        @Override
        public void onClicked(GoodsInfoCliVo vo) {
            // Records the goods the adapter reports as picked, so the next pay tap orders that
            // item.
            goodsInfoCliVo = vo;
        }
    };

    @Override
    public int thisLayoutResourceId() {
        return cn.shijihaiwai.browser.R.layout.activity_vip_update4;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        // Title bar with a back arrow, then a transparent status bar with non-black text.
        super.initPubTitleBar(getString(R.string.vip_title), true);
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(false);
    }

    /**
     * Creates a new adapter bound to payClickedListener and lays out the list through
     * initRecyclerView, passing 3 as the first argument; this runs each time getBuyPrice is
     * called.
     */
    public void initialRecyclerView() {
        vipPayAdapter = new VipPayAdapter3(this, payClickedListener);
        initRecyclerView(3, recyclerView, vipPayAdapter);
    }

    @Override
    public void initData() {
        // Cache hit: the first goods becomes the default selection and the list is built at once,
        // with no network call.
        if (GlobalInfo.goodsInfoCliVos != null && GlobalInfo.goodsInfoCliVos.size() > 0) {
            goodsInfoCliVo = GlobalInfo.goodsInfoCliVos.get(0);
            getBuyPrice();
        } else {
            // Cache miss: the cache is replaced only when the response succeeds with a non-empty
            // list. getBuyPrice is called from both onNext and onError, so the list and policy
            // text are built either way. No default selection is made on this path, so
            // goodsInfoCliVo is only set when the adapter listener fires.
            MethodsRequest.getVipInfo(new BaseObserver<BaseEntity<List<GoodsInfoCliVo>>>() {
                @Override
                public void onNext(BaseEntity<List<GoodsInfoCliVo>> response) {
                    if (MyUtils.isResponseSuccess(response)) {
                        List<GoodsInfoCliVo> datas = response.getData();
                        if (datas.size() > 0) {

                            GlobalInfo.goodsInfoCliVos = datas;
                        }
                    }
                    getBuyPrice();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    getBuyPrice();
                }
            });
        }
        // Header and name are filled in right away, without waiting for the goods request, and are
        // refreshed again by onEvent.
        updateHeaderImage();
        updateUserName();
        // When the free-time config's F_PayConfirm equals "0", the agreement row is hidden;
        // onViewClicked skips the checkbox under the same condition.
        if (AdvertConfig.freeTimeModel != null && AdvertConfig.freeTimeModel.getF_PayConfirm().equals("0")) {
            check_line.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the name and status lines in layers, with later checks overriding earlier ones. First
     * come the default name and ordinary-user label when the user is logged out or vip is 0. Next
     * comes the stored nickname if it is non-empty. Last comes a VIP status line when vip is
     * positive.
     */
    private void updateUserName() {
        if (!MyUtils.isLogin() || GlobalInfo.userInfo.getVip() == 0) {
            userNameView.setText(getString(R.string.me_setting_login_default));
            loginHintTv.setText("普通用户");
        }
        if (!TextUtils.isEmpty(MyUtils.getNickName())) {
            userNameView.setText(MyUtils.getNickName());
        }
        // The VIP branch picks one of three labels: expired with the expire date, permanent when
        // DateUtils.isLongVip accepts the date, or the expire date otherwise.
        if (GlobalInfo.userInfo != null && GlobalInfo.userInfo.getVip() > 0) {

            //判断VIP是否已经到期
            if (MyUtils.isExpired()) {
                loginHintTv.setText("您的vip专享已过期：" + GlobalInfo.userInfo.getVipExpireDate());
            } else {

                //判断是否是永久VIP
                if (DateUtils.isLongVip(GlobalInfo.userInfo.getVipExpireDate())) {
                    loginHintTv.setText("永久VIP至尊用户");
                } else {
                    loginHintTv.setText("会员到期：" + GlobalInfo.userInfo.getVipExpireDate());
                }
            }
        }
    }

    /**
     * Picks an avatar by falling back in order: the local header image path, then the server
     * avatar URL, then the default image. Both loaded images are circle-cropped by Glide. The
     * early default image set for logged-out users is overwritten when a path or avatar exists.
     */
    private void updateHeaderImage() {
        if (!MyUtils.isLogin()) {
            headerImage.setImageResource(cn.shijihaiwai.browser.R.mipmap.img_dmrtx);
        }
        if (!TextUtils.isEmpty(MyUtils.getHeaderImagePath())) {
            Glide.with(headerImage).load(MyUtils.getHeaderImagePath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headerImage);
        } else if (GlobalInfo.userInfo != null && !TextUtils.isEmpty(GlobalInfo.userInfo.getAvatar())) {
            Glide.with(headerImage).load(GlobalInfo.userInfo.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headerImage);
        } else {
            headerImage.setImageResource(cn.shijihaiwai.browser.R.mipmap.img_dmrtx);
        }
    }

    /**
     * Called from each branch of initData once goods data is known or its request has failed;
     * builds the goods list and then the policy links.
     */
    public void getBuyPrice() {
        initialRecyclerView();

        showPolicy();
    }

    /**
     * 微信支付
     */
    private void goPayWithWX() {

        // 组装需要购买的商品信息
        final PayRequestBean payRequestBean = new PayRequestBean();
        // Pay type 1 equals WEIXIN_PAY; together with the goods id it forms the order request.
        payRequestBean.setPayType(1);
        // Requires goodsInfoCliVo to be set before the pay button is tapped.
        payRequestBean.setGoodsId(goodsInfoCliVo.getId());

        // 下单并拉起微信支付
        MethodsRequest.payForVipWithWX(payRequestBean, new BaseObserver<BaseEntity<OrderVo>>(this) {
            @Override
            public void onNext(BaseEntity<OrderVo> response) {
                if (MyUtils.isResponseSuccess(response)) {
                    OrderVo orderVo = response.getData();
                    WxPayBean wxPayBean = convertOrderVoToWxPayBean(orderVo);
                    WxRequest.goPay(VipUpdateActivity2.this, wxPayBean, wXchatListener);
                } else {
                    MyUtils.showToast(VipUpdateActivity2.this, getString(R.string.net_response_invalid));
                }
            }
        });
    }

    /*支付宝支付*/
    private void goPayWithAli() {

        // 组装需要购买的商品信息
        final PayRequestBean payRequestBean = new PayRequestBean();
        // Pay type 2 equals ALI_PAY.
        payRequestBean.setPayType(2);
        payRequestBean.setGoodsId(goodsInfoCliVo.getId());

        // On success the data is cast straight to String as the order info and passed to
        // AlipayUtils.ailiPay. The result arrives later as an AliPayEvent.
        MethodsRequest.payForVipWithAli(payRequestBean, new BaseObserver<BaseEntity<Object>>(this) {
            @Override
            public void onNext(BaseEntity<Object> response) {
                if (MyUtils.isResponseSuccess(response)) {
                    String orderInfo = (String) response.getData();
                    AlipayUtils.ailiPay(orderInfo, VipUpdateActivity2.this);
                } else {
                    MyUtils.showToast(VipUpdateActivity2.this, getString(R.string.net_response_invalid));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Shared WeChat outcome handler, given both to WxRequest.goPay and to WxMgr.handlerResp.
     * Failure shows the exception message and a failure dialog; success calls paySuccess.
     */
    private WXchatListener wXchatListener = new WXchatListener() {
        @Override
        public void onFailed(Exception e) {
            ToastUtils.showShort(e.getMessage());
            MyCommonUtils.showCommonDialog(getSupportFragmentManager(), getResources().getString(R.string.pay_failed));
        }

        @Override
        public void onSuccess(String token) {
            super.onSuccess(token);
            paySuccess();
        }
    };

    /**
     * Renames OrderVo fields to WxPayBean's (nonce_str to noncestr, mch_id to partnerid, prepay_id
     * to prepayid, timeStamp to timestamp) and copies the values unchanged.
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
     * Runs on the main thread for each WxPayMsg posted on EventBus, and lets WxMgr turn the
     * response into a wXchatListener callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg wxPayMsg) {
        WxMgr.handlerResp(wxPayMsg.getResp(), wXchatListener);
    }

    /**
     * Wraps the event's result map in a PayResult and reads its status. Any status other than the
     * success code shows the failure dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAliPayEvent(AliPayEvent aliPayEvent) {
        AliPayEvent mPayEvent = aliPayEvent;
        Map<String, String> result = mPayEvent.getResult();
        PayResult payResult = new PayResult(result);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            paySuccess();
        } else {
            MyCommonUtils.showCommonDialog(getSupportFragmentManager(), "支付失败:" + getResources().getString(R.string.pay_failed));
        }

    }

    /**
     * Grants the bought goods, pauses 20 ms on the calling thread, then finishes the screen. A
     * logged-out user is sent to LoginActivity; otherwise a success toast is shown.
     */
    public void paySuccess() {
        //支付成功赋予权限
        MyCommonUtils.getPersonalPermission(true, mContext, goodsInfoCliVo.getId());
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!MyUtils.isLogin()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else {
            ToastUtils.showShort("支付成功");
            finish();
        }
    }

    /**
     * Both bound clicks land here. The login row opens LoginActivity only when the user is logged
     * out. The pay button runs its guards in order: login, goods cache present, agreement ticked
     * unless turned off, then the checked payment method.
     */
    @OnClick({cn.shijihaiwai.browser.R.id.ll_login, cn.shijihaiwai.browser.R.id.tv_pay_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case cn.shijihaiwai.browser.R.id.ll_login:
                if (MyUtils.isLogin()) {
                    break;
                }
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case cn.shijihaiwai.browser.R.id.tv_pay_sure:
                //弹出登陆提示框
                if (!MyUtils.isLogin()) {
                    // When logged out, shows a dismissable dialog whose confirm button calls
                    // hintLogin, and stops before any order is made.
                    MyDialog.newInstance("登录提示", 0, "避免数据丢失，请您立即登录！")
                            .setOutCancel(true).setConfirm("立即登录", new OnDialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyCommonUtils.hintLogin(VipUpdateActivity2.this);
                        }
                    }).show(getSupportFragmentManager());

                    return;
                }

                // Checks the shared cache rather than goodsInfoCliVo, so any non-empty cache lets
                // payment go ahead with the selection currently held.
                if (GlobalInfo.goodsInfoCliVos == null || GlobalInfo.goodsInfoCliVos.size() == 0) {
                    MyUtils.showToast(mContext, "未获取订单信息");
                    return;
                }
                // The agreement check applies when no free-time config is loaded or its
                // F_PayConfirm is anything but "0".
                if (AdvertConfig.freeTimeModel==null||!AdvertConfig.freeTimeModel.getF_PayConfirm().equals("0")){
                    //勾选协议后才能支付
                    if(!rb_login.isChecked()){
                        MyUtils.showToast(mContext, "请阅读并同意会员隐私政策");
                        return;
                    }
                }
                if (wxCheckBox.isChecked()) {
                    goPayWithWX();
                } else if (aliCheckBox.isChecked()) {
                    goPayWithAli();
                }
                break;
            default:
                break;
        }
    }

    /*用户信息变更*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserVo userVo) {
        // Any UserVo posted on EventBus refreshes the avatar and name from global state; the
        // event's own contents are not read.
        updateHeaderImage();
        updateUserName();
    }

    /**
     * Replaces the text with the spanned policy and sets LinkMovementMethod so the ClickText spans
     * respond to taps. A null argument leaves the view untouched.
     */
    private void transPrivateText(MySpannableString string) {
        if (string != null) {
            mVipPrivateText.setText("");
            mVipPrivateText.append(string);
            mVipPrivateText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Parses the HTML string resource and covers the first occurrence of each policy phrase with
     * an orange ClickText span pointing at AppConfig.vip_server or vip_private. Each span runs
     * from indexOf(phrase) to that index plus the phrase length, e.g. a 6-character phrase found
     * at index 10 covers 10 to 16.
     */
    private void showPolicy() {
        String termsHtml = mContext.getString(com.tang.project.R.string.fhad_app_aaa);
        Spanned spanned = Html.fromHtml(termsHtml);
        MySpannableString termsText = new MySpannableString(spanned);
        ClickText serverPolicy = new ClickText(mContext, AppConfig.vip_server, vip_server_policy, MyUtils.getColor(mContext, cn.shijihaiwai.browser.R.color.color_orange));
        termsText.setSpan(serverPolicy, termsText.toString().indexOf(vip_server_policy), termsText.toString().indexOf(vip_server_policy) + vip_server_policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickText privatePolicy = new ClickText(mContext, AppConfig.vip_private, vip_private_policy, MyUtils.getColor(mContext, cn.shijihaiwai.browser.R.color.color_orange));
        termsText.setSpan(privatePolicy, termsText.toString().indexOf(vip_private_policy), termsText.toString().indexOf(vip_private_policy) + vip_private_policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        transPrivateText(termsText);
    }

}
