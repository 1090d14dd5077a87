/*
 * Runs the VIP purchase screen. It loads VIP products from the server into a three-column grid,
 * lets the user pick one product and either Alipay or WeChat as the channel, and asks the server
 * for an order for the chosen product id. Payment results come back as EventBus events
 * (AliPayEvent, WxPayMsg) handled on the main thread. A success triggers a refetch of login info,
 * which saves the user and picks a success dialog from visitor mode and the VIP flag captured when
 * the pay button was tapped. mBrands and mPos together identify the selected product, and the two
 * checkboxes hold the channel choice.
 */
package com.ralvania.picmanager.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.common.tang.activity.LoginActivity;
import com.common.tang.custom.ClickText;
import com.google.gson.Gson;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.PayBrandAdapter;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.AliPayBean;
import com.ralvania.picmanager.bean.BaseModel;
import com.ralvania.picmanager.bean.VipBean;
import com.ralvania.picmanager.bean.VipProductsBean;
import com.ralvania.picmanager.config.RootConfig;
import com.ralvania.picmanager.net.bean.PayParams;
import com.ralvania.picmanager.net.http.RequestMethod;
import com.ralvania.picmanager.net.retrofit.BaseObserver;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.ralvania.picmanager.widget.recyclerview.adpter.AbsRecycleAdapter;
import com.ralvania.picmanager.widget.recyclerview.model.entity.Brand;
import com.tang.project.bean.MySpannableString;
import com.tang.project.utils.MyUtils;
import com.tang.v.R;
import com.thl.commonframe.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inherits mContext and the initView, initData, initListener and getLayoutId hooks overridden here
 * from BasePwdActivity.
 */
public class VipActivity extends BasePwdActivity {

    private static final String TAG = "VipActivity";

    /**
     * Channel identifiers, passed as the first PayParams argument so the server knows which kind
     * of order to create.
     */
    private static final String WX = "wexin";
    private static final String ALI = "alipay";
    /**
     * ButterKnife binds these views from the layout returned by getLayoutId. The two CheckBoxes
     * are the only record of the chosen payment channel, and startPay reads them.
     */
    @BindView(cn.shijihaiwai.browser.R.id.as_iv_bask)
    ImageView asIvBask;
    @BindView(cn.shijihaiwai.browser.R.id.user_icon)
    ImageView mUserIcon;
    @BindView(cn.shijihaiwai.browser.R.id.user_name)
    TextView mUserName;
    @BindView(cn.shijihaiwai.browser.R.id.user_description)
    TextView mUserDescription;
    @BindView(cn.shijihaiwai.browser.R.id.vip_item_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(cn.shijihaiwai.browser.R.id.vip_private_text)
    TextView mVipPrivateText;
    @BindView(cn.shijihaiwai.browser.R.id.ali_icon_pay)
    ImageView mAliIconPay;
    @BindView(cn.shijihaiwai.browser.R.id.ali_pay_text)
    TextView mAliPayText;
    @BindView(cn.shijihaiwai.browser.R.id.ali_pay_checked)
    CheckBox mAliPayChceked;
    @BindView(cn.shijihaiwai.browser.R.id.ali_pay)
    RelativeLayout mAliPay;
    @BindView(cn.shijihaiwai.browser.R.id.wechat_icon_pay)
    ImageView mWechatIconPay;
    @BindView(cn.shijihaiwai.browser.R.id.wechat_pay_text)
    TextView mWechatPayText;
    @BindView(cn.shijihaiwai.browser.R.id.wechat_pay_checked)
    CheckBox mWechatPayChecked;
    @BindView(cn.shijihaiwai.browser.R.id.wechat_pay)
    RelativeLayout mWeChatPay;
    @BindView(cn.shijihaiwai.browser.R.id.vip_pay_button)
    TextView mVipPayBtn;

    /**
     * Products as adapter items. The adapter holds this same list instance, and trans refills it
     * in place. mPos indexes into it, and goWxPay and goAliPay read the product id from it.
     */
    List<Brand> mBrands;
    private PayBrandAdapter mAdapter;
    private int mPos = 0;

    /**
     * Snapshot of the stored VIP flag, taken when the pay button is tapped. checkLoginInfo uses it
     * after payment to tell a first purchase from a renewal, because by then saveUser has
     * overwritten the stored user with post-payment data.
     */
    private boolean mIsVip = false;

    /**
     * These titles must appear verbatim in the policy string resource, because showPolicy finds
     * their span ranges with indexOf.
     */
    private String vip_server_policy = "《会员服务协议》";
    private String vip_private_policy = "《隐私权政策》";

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(VipActivity.this)) {
            EventBus.getDefault().register(VipActivity.this);
        }
    }



    /**
     * Installs the grid with an empty list first, so the adapter is ready before the asynchronous
     * product request returns. The item click listener only records the position; highlighting is
     * left to the adapter.
     */
    @Override
    protected void initData() {
        mBrands = new ArrayList<>();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new PayBrandAdapter(mContext);
        mAdapter.setChoiceMode(1);
        mAdapter.setData(mBrands);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AbsRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                mPos = position;
            }
        });

        GetVipList();

        showPolicy();

    }

    /**
     * Fetches the product list. trans runs only when the response succeeds, has non-null data and
     * holds at least three products. With two products, for example, a toast is shown and the grid
     * stays empty. A response that is not successful changes nothing on screen.
     */
    private void GetVipList() {
        RequestMethod.GetVipList(new BaseObserver<BaseModel<VipProductsBean>>() {

            @Override
            public void onNext(BaseModel<VipProductsBean> data) {
                Log.d(TAG, "product data:" + data.toString());
                if (data.isSuccess()) {
                    VipProductsBean productsBean = data.getData();
                    if (productsBean != null) {
                        List<VipBean> mList = productsBean.getList();
                        Log.d("VipActivity", "onNext: " + mList.toString());
                        if (mList.size() >= 3) {
                            trans(mList);
                        } else {
                            Log.d(TAG, "product list is empty!");
                            ToastUtils.show("暂无可选套餐，请稍后再试！");
                        }
                    }
                }
            }
        });
    }

    /**
     * Converts each VipBean into a Brand(id, title, price, oriPrice), replaces the adapter data
     * and preselects the last product. With four products, item 3 is checked and mPos becomes 3.
     * When called from GetVipList the list always has at least three items, so the last-item
     * branch is the one taken there. The else branch selects position 0 for an empty list.
     */
    private void trans(List<VipBean> mList) {
        mBrands.clear();
        if (mList != null && mList.size() > 0) {
            for (VipBean vipBean : mList) {
                mBrands.add(new Brand(vipBean.getId(), vipBean.getTitle(), vipBean.getPrice(), vipBean.getOriPrice()));
                Lg.d(TAG,vipBean.toString());
            }
        }
        mAdapter.setData(mBrands);
        if (mBrands != null && mBrands.size() > 0) {
            mAdapter.setItemChecked(mBrands.size()-1, true);
            mPos = mBrands.size()-1;
        }else {
            mAdapter.setItemChecked(0, true);
            mPos = 0;
        }

        // Redraws the grid so both the new items and the checked state appear.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * LinkMovementMethod is what lets the ClickText spans receive taps; without it the policy
     * titles would render but not react. Null content leaves the view untouched.
     */
    private void transPrivateText(CharSequence content) {
        if (content != null) {
            mVipPrivateText.setText(content);
            mVipPrivateText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Builds the agreement line from an HTML string resource. It wraps the styled text in
     * MySpannableString and attaches a ClickText over each policy title, giving each its AppConfig
     * target and the primary colour. Each range runs from the title's first occurrence to start
     * plus title length; a title starting at index 10 with length 8 gets span 10 to 18. Each title
     * must occur in the resource text, or indexOf yields -1 and an invalid range.
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
     */
    private void showPolicy() {
        String termsHtml = mContext.getString(com.tang.project.R.string.fhad_app_aaa);
        MySpannableString spannable = new MySpannableString(Html.fromHtml(termsHtml));
        spannable.setSpan(new ClickText(mContext, AppConfig.vip_server, vip_server_policy, MyUtils.getColor(mContext, R.color.colorPrimary)), spannable.toString().indexOf(vip_server_policy), (spannable.toString().indexOf(vip_server_policy) + vip_server_policy.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickText(mContext, AppConfig.vip_private, vip_private_policy, MyUtils.getColor(mContext, R.color.colorPrimary)), spannable.toString().indexOf(vip_private_policy), spannable.toString().indexOf(vip_private_policy) + vip_private_policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        transPrivateText(spannable);
    }

    /**
     * Makes the two channel rows behave as a radio pair. Tapping the unselected row swaps
     * backgrounds, icons, text colours and checkbox states of both rows together, so exactly one
     * looks selected. Tapping the row that is already selected does nothing. The starting state
     * comes from the layout.
     */
    @Override
    protected void initListener() {
        mAliPay.setOnClickListener(v -> {
            if (!mAliPayChceked.isChecked()) {

                mAliPay.setBackgroundResource(cn.shijihaiwai.browser.R.drawable.apy_select_bg);
                mWeChatPay.setBackgroundResource(cn.shijihaiwai.browser.R.drawable.apy_unselect_bg);
                mAliIconPay.setImageResource(cn.shijihaiwai.browser.R.mipmap.zhifu_img_zfb2);
                mWechatIconPay.setImageResource(cn.shijihaiwai.browser.R.mipmap.zhifu_img_wx1);
                mAliPayText.setTextColor(getResources().getColor(cn.shijihaiwai.browser.R.color.pay_btn_pre));
                mWechatPayText.setTextColor(getResources().getColor(R.color.black_33));
                mAliPayChceked.setChecked(true);
                mWechatPayChecked.setChecked(false);
            }

        });
        mWeChatPay.setOnClickListener(v -> {

            if (!mWechatPayChecked.isChecked()) {
                mAliPay.setBackgroundResource(cn.shijihaiwai.browser.R.drawable.apy_unselect_bg);
                mWeChatPay.setBackgroundResource(cn.shijihaiwai.browser.R.drawable.apy_select_bg);
                mAliIconPay.setImageResource(cn.shijihaiwai.browser.R.mipmap.zhifu_img_zfb1);
                mWechatIconPay.setImageResource(cn.shijihaiwai.browser.R.mipmap.zhifu_img_wx2);
                mAliPayText.setTextColor(getResources().getColor(R.color.black_33));
                mWechatPayText.setTextColor(getResources().getColor(cn.shijihaiwai.browser.R.color.pay_btn_pre));
                mWechatPayChecked.setChecked(true);
                mAliPayChceked.setChecked(false);
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return cn.shijihaiwai.browser.R.layout.activity_new_vip;
    }

    /**
     * The back arrow just closes the screen; any payment still in progress reports to an activity
     * that is finishing.
     */
    @OnClick(cn.shijihaiwai.browser.R.id.as_iv_bask)
    public void onAsIvBaskClicked() {
        finish();
    }

    /**
     * Rebuilds the header every time the screen returns to the foreground, so a login or payment
     * made elsewhere shows up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
    }

    /**
     * Parses the cached "login_info" JSON with Gson, falling back to a new LoginBean's toString
     * when nothing is stored. Visitor mode always shows the default avatar and a login prompt.
     * Otherwise the header is filled only when the token is non-empty; with an empty token in
     * non-visitor mode the views keep their previous content. In both modes the description line
     * follows the VIP flag.
     */
    private void getUserInfo() {
        boolean visitorMode = SPUtils.isVisitorMode();
        String userStr = (String) SPUtils.get(mContext, "login_info", new LoginBean().toString());
        LoginBean bean = new Gson().fromJson(userStr, LoginBean.class);
        if (visitorMode) {
            mUserIcon.setImageResource(cn.shijihaiwai.browser.R.mipmap.geren_img_touxiang);
            mUserName.setText("还未登录，点击立即登录~");
            if (bean.getIsVip()) {
                mUserDescription.setText("续费会员，专属特权享不停");
            } else {
                mUserDescription.setText("开通会员，享受专属特权");
            }

        } else {
            if (!TextUtils.isEmpty(bean.getToken())) {
                String mobile = bean.getMobile();  //首先判断对象有无手机号，第三方登录不一定有手机号
                if (!TextUtils.isEmpty(mobile)) {

                    // Masks the middle four digits of an 11-digit run: 12345678901 becomes
                    // 123****8901. A number shorter than 11 digits does not match and is shown
                    // unchanged.
                    mobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"); // 将手机号中间四位置换成****
                    mUserName.setText(mobile);
                } else {
                    String nickname = bean.getNickname(); //如果没有手机号，就去拿nickname
                    if (TextUtils.isEmpty(nickname)) {  //为空，显示占位符
                        mUserName.setText("------");
                    } else {
                        mUserName.setText(nickname);
                    }

                }

                String avatar = bean.getAvatar();
                Log.d("avatar_100", "getUserInfo: " + avatar + " size:" + (avatar == null ? 0 : avatar.length()));

                // A null, empty or whitespace-only avatar URL falls back to the default image.
                // Otherwise Glide loads the URL asynchronously, cropped to a circle.
                if (avatar != null && avatar.trim().length() != 0) {
                    if (avatar.length() > 0) {
                        Glide.with(this)
                                .load(avatar)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(mUserIcon);
                    }

                } else {
                    mUserIcon.setImageResource(cn.shijihaiwai.browser.R.mipmap.geren_img_touxiang);
                }

                if (!bean.getIsVip()) {
                    mUserDescription.setText("开通会员，享受专属特权");

                } else {
                    mUserDescription.setText("续费会员，专属特权享不停");
                }

            }
        }
    }

    /**
     * Captures the VIP flag before payment, because checkLoginInfo later needs the pre-payment
     * value to choose between the first-purchase and renewal messages.
     */
    @OnClick(cn.shijihaiwai.browser.R.id.vip_pay_button)
    public void onDialogPayClicked() {

        String login_info = (String) SPUtils.get(mContext, "login_info", new LoginBean().toString());

        LoginBean loginBean = new Gson().fromJson(login_info, LoginBean.class);
        mIsVip = loginBean.getIsVip();

        startPay();
    }


    /**
     * A user who is not logged in gets the login dialog and no order is created. WeChat is tried
     * first, though the row listeners keep the two choices exclusive. If neither checkbox is
     * checked, nothing happens.
     */
    private void startPay() {
        if (!SPUtils.isLogin()) { //没有登录，强制显示登录
            showLoginDialog();
            return;
        }

        if (mWechatPayChecked.isChecked()) {
            goWxPay();
        } else if (mAliPayChceked.isChecked()) {
            goAliPay();
        }
    }


    /**
     * The confirm button opens LoginActivity through readyGoThenKill; cancel only dismisses the
     * dialog.
     */
    private void showLoginDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("温馨提示");
        builder.setMessage("为了确保您的VIP权益，请登录账号后再体验");
        builder.setShowMessage(true);
        builder.setOkText("立即登录");

        AlertDialog alertDialog = DialogHelper.getInstance().createSureDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog alertDialog) {
                readyGoThenKill(LoginActivity.class);
                alertDialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        SizeUtil.setDialogSize(alertDialog, RootConfig.DIALOG_WIDTH, 230);
    }


    /**
     * Refreshes the stored user without showing any dialog. An unauthorized response clears the
     * login and tells the user to log in again. goAliPay calls it right after launching Alipay, so
     * it runs before the payment result is known.
     */
    private void updateUser() {
        RequestMethod.GetLoginInfo(new BaseObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(BaseModel<LoginBean> data) {
                if (data.isSuccess()) {
                    SPUtils.saveUser(data.getData());
                } else if (data.isUnauthorized()) {
                    Log.d(TAG, "CheckToken :" + data.toString());
                    SPUtils.clearLogin();
                    ToastUtils.show("登录信息已过期，请重新登录");

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);


            }
        });
    }


    /**
     * Wraps the result map in PayResult. Only status "9000" counts as success and leads to
     * checkLoginInfo; every other status, including a cancel, shows the failure dialog. The value
     * returned by the standalone getResult call is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAliPayEvent(AliPayEvent ev) {
        Map<String, String> result = ev.getResult();
        PayResult payResult = new PayResult(result);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {

            Lg.d(TAG, " payResult :" + payResult);
            checkLoginInfo();

        } else {
            Log.d(TAG, " payResult :" + payResult);
            showFailedResultDialog(getResources().getString(R.string.pay_failed));
        }
    }

    /**
     * Requires the product list to have loaded, because it reads the product id at mPos from
     * mBrands. A successful response hands the WxPayBean to WxRequest.goPay along with
     * wXchatListener. An unauthorized response is only logged, so the user sees no feedback.
     */
    private void goWxPay() {
        int id = mBrands.get(mPos).getId();
        PayParams payParams = new PayParams(WX, id);
        RequestMethod.WxPay(payParams, new BaseObserver<BaseModel<WxPayBean>>() {
            @Override
            public void onNext(BaseModel<WxPayBean> data) {
                if (data.isSuccess()) {
                    WxPayBean bean = data.getData();
                    Lg.d(TAG, "WxPay bean:" + bean.toString());
                    WxRequest.goPay(mContext, bean, wXchatListener);


                } else if (data.isUnauthorized()) {
                    Log.d(TAG, "WxPay :" + data.toString());


                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "WxPay error :" + e.getMessage() + ",payParams =" + payParams.toString());
            }
        });
    }

    /**
     * Same order flow for Alipay. On success it opens the returned link through
     * AlipayUtils.ailiPay and calls updateUser. The payment outcome arrives later as an
     * AliPayEvent, not in this callback.
     */
    private void goAliPay() {

        int id = mBrands.get(mPos).getId();
        PayParams payParams = new PayParams(ALI, id);
        RequestMethod.AliPay(payParams, new BaseObserver<BaseModel<AliPayBean>>() {
            @Override
            public void onNext(BaseModel<AliPayBean> data) {
                if (data.isSuccess()) {
                    AliPayBean aliPayBean = data.getData();
                    Log.d(TAG, "ali pay bean:" + aliPayBean.toString());
                    AlipayUtils.ailiPay(aliPayBean.getLink(), mContext);
                    updateUser();


                } else if (data.isUnauthorized()) {
                    Log.d(TAG, data.toString());

                } else {
                    Log.d(TAG, data.toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "AliPay,error :" + e.getMessage() + ",payParams =" + payParams.toString());

            }
        });

    }

    /**
     * Passes the WeChat response to WxMgr.handlerResp, which reports back through wXchatListener.
     * This is the same listener handed to goPay, so both paths end in the same success and failure
     * handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg msg) {
        Lg.d(TAG, "onReceiveWxEvent data:" + msg.getResp());
        WxMgr.handlerResp(msg.getResp(), wXchatListener);


    }

    /**
     * onFailed shows the failure dialog. onSuccess calls checkLoginInfo, the same path as an
     * Alipay "9000" result.
     */
    private WXchatListener wXchatListener = new WXchatListener() {
        @Override
        public void onFailed(Exception e) {
            Log.d(TAG, "wxpay,onFailed :" + e.getMessage());
            showFailedResultDialog(getResources().getString(R.string.pay_failed));
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            Lg.d(TAG, "wxpay,onSuccess :" + result);
            checkLoginInfo();
        }
    };

    /**
     * type chooses the message: "已登录" gives the first-purchase text, "已续费" gives the renewal text,
     * and any other value leaves the message unset. Both buttons dismiss the dialog and then
     * finish the activity.
     */
    private void showSuccessContinueResultDialog(String type) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("支付成功");
        if (type.equals("已登录")) {
            builder.setMessage("尊敬的用户，您已成功充值会员，谢谢您的支持！");
        } else if (type.equals("已续费")) {
            builder.setMessage("尊敬的VIP用户，您已成功续费会员，谢谢您的支持！");
        }
        builder.setShowMessage(false);
        builder.setOkText("好的");
        builder.setCancelText("好的");

        AlertDialog alertDialog = DialogHelper.getInstance().createPaySuccessDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog alertDialog) {
                alertDialog.dismiss();
                finish();

            }

            @Override
            public void onCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }

    /**
     * Shown after a payment made in visitor mode. Confirm goes to LoginActivity so the purchase
     * can be bound to an account; cancel finishes the activity.
     */
    private void showSuccessResultDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("支付成功");
        builder.setMessage("为避免数据丢失，快去登录账号，" + " 进行绑定吧！");
        builder.setShowMessage(true);
        builder.setOkText("立即登录");
        builder.setCancelText("稍后登录");

        AlertDialog alertDialog = DialogHelper.getInstance().createPaySuccessDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog alertDialog) {
                alertDialog.dismiss();
                readyGoThenKill(LoginActivity.class);
            }

            @Override
            public void onCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }

    /**
     * Both buttons only dismiss, leaving the user on this screen to try again.
     */
    private void showFailedResultDialog(String message) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setShowMessage(true);
        builder.setOkText("我知道了");
        builder.setShowEditText(false);

        AlertDialog alertDialog = DialogHelper.getInstance().createSureDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        SizeUtil.setDialogSize(alertDialog, RootConfig.DIALOG_WIDTH, 230);
    }

    /**
     * Runs after a successful payment to pick up the new VIP state. It saves the fetched user and
     * then shows a dialog: logged in and not VIP beforehand gives the first-purchase message,
     * logged in and VIP gives the renewal message, and visitor mode gives the login prompt. The
     * save and the dialogs are posted with runOnUiThread, so they run on the UI thread whatever
     * thread calls onNext. Success with null data shows nothing. An unauthorized response clears
     * the login and shows a toast.
     */
    private void checkLoginInfo() {
        Log.d(TAG, "check LoginInfo...");
        RequestMethod.GetLoginInfo(new BaseObserver<BaseModel<LoginBean>>() {


            @Override
            public void onNext(BaseModel<LoginBean> data) {
                if (data.isSuccess()) {
                    LoginBean info = data.getData();
                    Lg.d(TAG, "checkLoginInfo: received=" + (info != null));
                    if (info != null) {
                        mContext.runOnUiThread(() -> {
                            SPUtils.saveUser(info);
                            boolean visitorMode = SPUtils.isVisitorMode();
                            if (!visitorMode) {
                                Log.d(TAG, "onNext: 已登录状态显示");
                                if (!mIsVip) {
                                    Log.d(TAG, "onNext: 已登录状态非Vip显示");
                                    // The two literals join to "已登录", which matches the first
                                    // branch in showSuccessContinueResultDialog.
                                    showSuccessContinueResultDialog("已" +
                                            "登录");
                                } else {
                                    Log.d(TAG, "onNext: 已登录状态Vip显示");
                                    showSuccessContinueResultDialog("已续费");
                                }
                            } else {
                                Log.d(TAG, "onNext: 未登录状态显示");
                                showSuccessResultDialog();
                            }
                        });
                    }

                } else if (data.isUnauthorized()) {
                    Log.d(TAG, "checkLoginInfo failed, isUnauthorized :" + data.toString());
                    SPUtils.clearLogin();
                    ToastUtils.show("登录信息已过期，请重新登录");

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d(TAG, "checkLoginInfo error, :" + e.getMessage());
            }
        });
    }

    /**
     * Pairs with the registration in initView. Without it, EventBus would keep a reference to the
     * destroyed activity and still deliver payment events to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(VipActivity.this);

    }
}
