/*
 * Builds the profile screen: user name, avatar and VIP status, plus menu rows that open other
 * screens. It also has two switches, one for a calculator disguise mode stored under "is_disguise"
 * and one for a numeric lock. initData reads stored settings into the switches and draws the user
 * info. EventBus handlers on the main thread redraw it when user data changes and apply the result
 * of the password screen. mode and mIsCalculatorChecked hold this fragment's view of the
 * calculator alias and are updated wherever the alias is set.
 */
package com.common.tang.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;
import apache.rio.kluas_update.utils.DisguiseMode;

import butterknife.BindView;
import butterknife.OnClick;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.config.UmengConstant;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.common.tang.MyApplication;
import com.common.tang.activity.AboutUsActivity;
import com.common.tang.activity.LoginActivity;
import com.common.tang.activity.ServerContactActivity;
import com.common.tang.activity.SettingActivity;
import com.common.tang.activity.VipUpdateActivity2;
import com.common.tang.dialog.VipDialog;
import com.common.tang.helper.ShareHelper;
import com.common.tang.net.MethodsRequest;
import com.meltenix.imagepicker.event.ChangePswEvent;
import com.ralvania.picmanager.ui.ChangePwdActivity;
import com.ralvania.picmanager.ui.SetCalculatorActivity;
import com.ralvania.picmanager.ui.SuggestionActivity;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.ConfigShareVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.message.DataOperatMessage;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.DateUtils;
import com.tang.project.utils.MyUtils;
import com.thl.commonframe.config.AppConfig;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.thl_advertlibrary.config.AppBuildConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends MyBaseFragment{
    /**
     * Created in initializeView; goToShare relies on it.
     */
    ShareHelper shareHelper=null;
    @BindView(R.id.iv_header_hit_for_login)
    ImageView headerImage;
    @BindView(R.id.tv_vip_user_name)
    TextView userNameView;
    @BindView(R.id.tv_vip_hint2)
    TextView vipHintView2;
    @BindView(R.id.tv_vip_hint1)
    TextView vipHintView;
    @BindView(R.id.text_des)
    TextView loginHintTv;
    @BindView(R.id.img_vip_state)
    ImageView vipStateImage;
    @BindView(R.id.cb_calculator)
    CheckBox mCbCalculator;
    @BindView(R.id.cb_password)
    CheckBox mCbPassword;
    /**
     * Tracks whether the calculator alias is active. The click handler decides between entering
     * and leaving from this flag, not from the box state.
     */
    private boolean mIsCalculatorChecked = false;
    /**
     * Reloaded from stored settings in showNumLockSetting on initData and on every onResume.
     * Changes made on the password screen therefore appear when the user returns.
     */
    private boolean mIsShowPsd = false;
    @BindView(R.id.cb_calculator_layout)
    LinearLayout mCalculatorLay;
    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        initPubTitleBar("","",false,"");
        StatusBarTransluteUtils.newInstance(mContext).setStatusBarTransparent().setTextBlack(true);
        shareHelper=new ShareHelper(mContext);
    }

    @Override
    public void initData() {
        // On one channel name the calculator row is hidden and mode is not read, so it stays 0.
        // Elsewhere a stored value of 4 means the alias is on and ticks the box.
        if (AppBuildConfig.getInstance().getChannel().equals("xiaomi")){
         mCalculatorLay.setVisibility(View.GONE);
        }else{
            // The stored value is cast to int, so it has to have been saved as an integer.
            mode = (int) SPUtils.get(mContext, "is_disguise", 0);
            if(mode == 4){
                mCbCalculator.setChecked(true);
                mIsCalculatorChecked = true;
            }
        }
        showNumLockSetting();
        updateUIInfo();
    }


    private void showNumLockSetting(){
        mIsShowPsd = SPUtils.getIsShowPwd(mContext);
        mCbPassword.setChecked(mIsShowPsd);
    }
    @OnClick({
              R.id.ll_login, R.id.menu_private, R.id.menu_user_agreement,
            R.id.menu_setting, R.id.cb_calculator, R.id.menu_change_password,
            R.id.menu_contact_service, R.id.cb_password,
              R.id.rl_vip,R.id.menu_suggestion, R.id.menu_share_friend, R.id.menu_about_us})
    public void otherOnClicked(View view) {
        switch (view.getId()){
            case R.id.ll_login:
                // For a logged-in user a tap on the header does nothing.
                if (!MyUtils.isLogin()){
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            case R.id.menu_change_password:
                changePassWord();
                break;

            case R.id.menu_private:
                Fhad_WebPageActivity.openActivity(mContext, AppConfig.url_private, "隐私政策");
                break;
            case R.id.menu_user_agreement:
                Fhad_WebPageActivity.openActivity(mContext, AppConfig.url_agreement, "用户协议");
                break;
            case R.id.menu_setting:
                MyUtils.startActivity(mContext,SettingActivity.class);
                break;
            case R.id.cb_calculator:
                // The box is forced back to unchecked below on both paths. Leaving sets the alias
                // to 0 at once. Entering only opens the confirmation dialog; the switch happens
                // later in onChangePwdEvent.
                if(mIsCalculatorChecked){
                    Toast.makeText(mContext, "退出", Toast.LENGTH_SHORT).show();
                    DisguiseMode.setAlias(mContext, 0);
                    mode = 0;
                    mIsCalculatorChecked = false;
                }else{
                    showAliasDialog();
                }
                mCbCalculator.setChecked(false);
                UmengConstant.addBuriedPoint("计算器模式-开关");
                break;
            case R.id.cb_password:
                // Turning the lock off clears the flag and the stored password at once. Turning it
                // on wipes the password and opens the password screen in numeric mode, and the
                // stored flag is set later in onChangePwdEvent. Until then the box keeps its own
                // toggle, and onResume brings it back in line with the stored flag.
                if(mIsShowPsd){
                    SPUtils.setShowPwd(mContext, false);
                    mIsShowPsd = false;
                    SPUtils.setPassword(mContext, "");
                }else{
                    checkShowPwdNotify(true);
                }
                break;
            case R.id.menu_contact_service:
                startActivity(new Intent(mContext, ServerContactActivity.class));
                break;
            case R.id.rl_vip:
                MyUtils.startActivity(mContext,VipUpdateActivity2.class);
                break;
            case R.id.menu_suggestion:
                startActivity(new Intent(mContext, SuggestionActivity.class));
                break;
            case R.id.menu_share_friend:
                goToShare();
                break;
            case R.id.menu_about_us:
                startActivity(new Intent(mContext, AboutUsActivity.class));

                break;
        }
    }
    private void showVipDialog(){

        VipDialog.newInstance(R.mipmap.img_hyqyi,"当前功能VIP专用功能\n是否加入VIP，开启您\n的数据隐私保护？").setOutCancel(true).setConfirm("立即加入", new OnDialogClickListener() {
            @Override
            public void onClick(View widget) {
                MyUtils.startActivity(mContext,VipUpdateActivity2.class);

            }
        }).show(getChildFragmentManager());
        mCbCalculator.setChecked(false);

    }
    /**
     * Set in initData and kept in step with the alias changes. changePassWord reads its own fresh
     * copy instead.
     */
    private int mode ;
    /**
     * Clears the stored password before opening the password screen. The numeric lock passes true;
     * the calculator confirmation dialog passes false.
     */
    private void checkShowPwdNotify(boolean isNumpad){
        SPUtils.setPassword(mContext, "");
        ChangePwdActivity.start(mContext, true, isNumpad);
    }
    /**
     * Reads the stored disguise value fresh. A value of 0 opens the numeric password screen, and
     * any other value opens the calculator setup screen.
     */
    private void changePassWord( ){
        int mode = (int) SPUtils.get(mContext, "is_disguise", 0);
        if (mode == 0) {
            ChangePwdActivity.start(mContext, false, true);
        } else {
            readyGo(SetCalculatorActivity.class);
        }

    }
    /**
     * Kept so onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog dialogs;
    private void showAliasDialog(){

        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("提示");
        builder.setMessage("确定更换为计算器模式吗？\n注：1.更改图标后，进入App计算器界面输入密码后按%确认\n2.忘记密码 长按+按钮显示密码");
        builder.setShowMessage(true);
        builder.setCancelText("暂不更换");
        builder.setOkText("确定更换");
        // OK goes on to the password screen. Cancel only unchecks the box, so the alias is not
        // changed.
        dialogs = DialogHelper.getInstance().createTimeWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                checkShowPwdNotify(false);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                mCbCalculator.setChecked(false);
                dialog.dismiss();
            }
        });
        dialogs.show();
        SizeUtil.setDialog(dialogs);
    }
    /**
     * 前往分享app
     */
    public void goToShare(){
        // The share dialog opens in onComplete, not in onNext. A response that fails the success
        // check still shows the dialog, using whatever GlobalInfo.configShareVo already held.
        MethodsRequest.getShare(new BaseObserver<BaseEntity<ConfigShareVo>>(mContext) {
            @Override
            public void onNext(BaseEntity<ConfigShareVo> configShareVoEntity) {
                if (MyUtils.isResponseSuccess(configShareVoEntity)){
                    GlobalInfo.configShareVo = configShareVoEntity.getData();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                shareHelper.showShareDialog(true, R.mipmap.ic_launchers);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        showNumLockSetting();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserVo messageEvent) {
        updateUIInfo();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePwdEvent(ChangePswEvent event) {
        // Every result first clears the show-password-notify flag.
        SPUtils.setShowPwdNotify(MyApplication.getContext(), false);
        // A numeric result turns the lock on, and with ismShowPasswordViewFirst set it also leaves
        // calculator mode. Any other result turns the numeric lock off, switches the alias to 4
        // and ticks the calculator box.
        if (event.isNumPwd()) {
            SPUtils.setShowPwd(mContext, true);
            if(event.ismShowPasswordViewFirst()){
                // On the channel that hides the calculator row mode stays 0, so this branch never
                // runs.
                if(mode == 4){
                    Toast.makeText(mContext, "退出", Toast.LENGTH_SHORT).show();
                    DisguiseMode.setAlias(mContext, 0);
                    mode = 0;
                    mIsCalculatorChecked = false;
                }
            }
        } else {
            Toast.makeText(mContext, "更换模式大约需要耗时15秒左右，请稍后~", Toast.LENGTH_SHORT).show();
            SPUtils.setShowPwd(mContext, false);
            DisguiseMode.setAlias(mContext, 4);
            mode = 4;
            mIsCalculatorChecked = true;
            mCbCalculator.setChecked(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(DataOperatMessage messageEvent) {
        // Only message types 12 and 6 cause a redraw; all others are ignored.
        if (messageEvent.getType() == 12||messageEvent.getType() == 6) {
         updateUIInfo();
        }
    }
    public void updateUIInfo(){
        // The header is drawn in layers. A logged-out or non-VIP user first gets the default name,
        // avatar and non-VIP labels. A stored nickname and avatar then override those.
        if (!MyUtils.isLogin()||GlobalInfo.userInfo.getVip()==0){
            userNameView.setText(getString(com.tang.v.R.string.me_setting_login_default));
            headerImage.setImageResource(R.mipmap.img_dmrtx);
            setVipState(false);
        }

        if(!TextUtils.isEmpty(MyUtils.getNickName())){
            userNameView.setText(MyUtils.getNickName());
        }
        //头像界面的处理
        if (!TextUtils.isEmpty(MyUtils.getHeaderImagePath())) {
            // A local header path takes priority over the account avatar, and both are drawn
            // circle-cropped. With neither, the default image is shown.
            Glide.with(headerImage)
                    .load(MyUtils.getHeaderImagePath())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headerImage);
        } else if (GlobalInfo.userInfo!=null&&!TextUtils.isEmpty(GlobalInfo.userInfo.getAvatar())) {
            Glide.with(headerImage)
                    .load( GlobalInfo.userInfo.getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headerImage);
        } else {
            headerImage.setImageResource(R.mipmap.img_dmrtx);
        }


        // Without userInfo the VIP labels keep whatever the block above set.
        if (GlobalInfo.userInfo==null){
            return;
        }

        if (GlobalInfo.userInfo!=null&& GlobalInfo.userInfo.getVip()>0){
            GlobalInfo.userInfo.getUserType();
            // setVipState(false) also writes hint2, so it runs first and the red expiry text then
            // replaces that hint.
            if (MyUtils.isExpired()){
                setVipState(false);
                this.vipHintView2.setText("您的vip专享已过期："+GlobalInfo.userInfo.getVipExpireDate());
                this.vipHintView2.setTextColor(getResources().getColor(com.tang.v.R.color.red));
            }else {
                setVipState(true);
                // isLongVip chooses between the permanent-VIP text and the dated expiry text.
                // Either one replaces the hint2 that setVipState(true) just wrote.
                if (DateUtils.isLongVip(GlobalInfo.userInfo.getVipExpireDate())){
                    this.vipHintView2.setText("永久VIP至尊用户");
                }else   this.vipHintView2.setText("会员到期："+GlobalInfo.userInfo.getVipExpireDate());

            }
            }

    }
    /**
     * Sets the three labels and the badge together so the VIP and non-VIP states stay consistent.
     * Callers that want a custom hint2 write it after this call.
     */
    private void setVipState(boolean isVip){
        if (isVip){
            vipHintView.setText("查看详情");
            loginHintTv.setText("会员用户");
            vipHintView2.setText("您已开通会员");
            vipStateImage.setVisibility(View.VISIBLE);
        }else{
            vipHintView.setText("加入会员");
            loginHintTv.setText("普通用户");
            vipHintView2.setText("您暂时未开通会员");
            vipStateImage.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogs!=null){
            dialogs.dismiss();
            dialogs = null;
        }
    }
}
