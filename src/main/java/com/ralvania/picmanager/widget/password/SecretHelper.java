/*
 * Builds and drives a numeric passcode screen: an inflated layout with a row of bubble images, a
 * keypad, a tip line and a forget button. Keypad presses fill mNumbers, and once mBubbleSize
 * digits are in, checkPassword runs a small state machine over mSettingPassword against the
 * password stored through SPUtils: new then confirm when setting, and check then new when
 * modifying. Outcomes are posted after delayTime on the supplied Handler and reported through
 * PasswordCallback. Errors also start a shake animation that vibrates and clears the input. init
 * must run before show, modifyPasscode or release, because those use the views and the animator
 * that init creates.
 */
package com.ralvania.picmanager.widget.password;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;

import com.common.tang.MyApplication;
import com.common.tang.helper.ContactServerHelper;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.config.RootConfig;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SecretHelper {
    //修改密码
    public static final int TYPE_MODIFY= 0;
    //验证密码
    public static final int TYPE_CHECK= 1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status{

    }
    private static final String TAG = SecretHelper.class.getSimpleName();
    //新密码界面
    public static final int STATUS_NEW_PWD=0;
    //再次确认密码界面
    public static final int STATUS_CONFORM_PWD=1;
    //验证密码界面
    public static final int STATUS_CHECK_PWD=2;

    /**
     * Idle state: checkPassword matches no branch here, so a full entry is left as typed.
     */
    public static final int STATUS_NONE=-1;

    private Activity mContext;
    private KeyboardView mKeyboardView;
    private View mPasswordView = null;
    /**
     * Set true only by checkPasswordRight; show(true) and release set it back to false.
     */
    private boolean mIsPasswordPass = false;

    /**
     * Holds the first entry while the confirm step waits, and is cleared once the two entries
     * match.
     */
    private String mPassward;
    private int mSettingPassword = STATUS_NONE;
    /**
     * Fixes both the number of bubbles and the code length; a check fires exactly when this many
     * digits are entered.
     */
    private int mBubbleSize = RootConfig.PASSWORD_LENG_MAX;
    /**
     * Consecutive failures. Success resets it, and cleanFlag resets it after the third, so
     * callbacks see 1, 2, 3, 1, ...
     */
    private int mErrorTimes = 0;
    private LinearLayout mLlBubbleContainer = null;
    private TextView mTvTips = null;
    private TextView mForgetPwdBtn;

    /**
     * Digits typed so far; digit i lights bubble i.
     */
    private List<Integer> mNumbers = new ArrayList<Integer>();
    private List<ImageView> mBubbleViews = new ArrayList<ImageView>();

    private Vibrator mVibrator = null;
    private Handler mHandler;
    private PasswordCallback mCallback;
    /**
     * With TYPE_MODIFY, a correct old password leads to new-password entry instead of success, and
     * a new password equal to the stored one is refused.
     */
    private int mType=TYPE_CHECK;

    public boolean isPasswordPass() {
        return mIsPasswordPass;
    }

    /**
     * The forget button and its dialog need this Activity; without it the button only shows a
     * toast.
     */
    public void setContext(Activity context) {
        this.mContext = context;
    }

    public View getPasswordView() {
        return mPasswordView;
    }

    public SecretHelper(Handler handler, PasswordCallback callback){
        this.mHandler = handler;
        this.mCallback = callback;
    }



    /**
     * initView must come before initPasswordAnimal, because the animator targets
     * mLlBubbleContainer, which initView creates.
     */
    public void init(){
        initView();
        initPasswordVibrator();
        initPasswordAnimal();
    }

    private void initView(){
        // Inflated with no parent; the owner attaches the returned view into its own hierarchy.
        mPasswordView = LayoutInflater.from(MyApplication.mContext).inflate(R.layout.secret_password_layout, null);
        mLlBubbleContainer = mPasswordView.findViewById(R.id.ll_bubbles);
        mTvTips = mPasswordView.findViewById(R.id.tv_password_tip);
        mForgetPwdBtn = mPasswordView.findViewById(R.id.forget_pwd_btn);
        mKeyboardView = mPasswordView.findViewById(R.id.keyboard_view);
        setBackground();
        mKeyboardView.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {

            @Override
            public void onClick(int value) {
                // Presses beyond the code length are ignored. With length 4, the fourth press adds
                // the digit, redraws and then calls checkPassword.
                if(mNumbers.size() < mBubbleSize) {
                    mNumbers.add(value);
                    invalidate();
                    if(mNumbers.size() == mBubbleSize) {
                        checkPassword();
                    }
                }
            }

            @Override
            public void onPwd() {

            }

            @Override
            public void onShowPassWord() {
                // Shows the stored password in a long toast, only when one is stored.
                String passwordMsg = SPUtils.getPassword(MyApplication.mContext);
                if(!TextUtils.isEmpty(passwordMsg)){
                    ToastUtils.showLong("您的相册密码是：" + passwordMsg);
                }
            }

            @Override
            public void onDelete() {
                // Removes the last digit; it does nothing when no digits are entered.
                if(mNumbers.size() > 0) {
                    mNumbers.remove(mNumbers.size() - 1);
                    invalidate();
                }
            }

            @Override
            public void onClear() {
                // Reports an error count of 3 directly, without touching mErrorTimes.
                mCallback.checkPwdError(3);
                
            }
        });

        // One bubble per digit, all starting in the unfocused image.
        for(int i = 0; i < mBubbleSize; i++) {
            View bubbleView = View.inflate(MyApplication.mContext, R.layout.secrest_password_bubble, null);
            ImageView bubble = bubbleView.findViewById(R.id.bubble);
            bubble.setImageResource(com.tang.project.R.drawable.password_btn_unfocuse_bg);
            mBubbleViews.add(bubble);
            mLlBubbleContainer.addView(bubbleView);
        }
        mForgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null) {
                    showPwdErrorDialog();
                } else {
                    ToastUtils.show("请重新启动此界面后重试~");
                }
            }
        });
    }


    /**
     * OK calls ContactServerHelper.getServerQQ and then dismisses; cancel only dismisses.
     */
    public void showPwdErrorDialog() {
        DialogHelper.Builder b = new DialogHelper.Builder();
        b.setTitle("温馨提示");
        b.setMessage("是否需要联系客服帮忙处理忘记密码问题?");
        b.setShowMessage(true);
        b.setOkText("联系客服");
        b.setShowEditText(true);
        AlertDialog dg = DialogHelper.getInstance().createSureDialog(mContext, b, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                ContactServerHelper.getServerQQ(mContext);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dg.show();
        SizeUtil.setDialog(dg);
    }

    //根据当前状态校验输入的密码
    private void checkPassword(){
        // Joins the digits into one string, e.g. [1, 2, 3, 4] becomes "1234".
        StringBuilder builder = new StringBuilder();
        for(Integer value : mNumbers) {
            builder.append(value);
        }

        if (mSettingPassword==STATUS_NEW_PWD){
            String originPassword = SPUtils.getPassword(MyApplication.mContext);
            // In modify mode, an entry equal to the stored password is rejected and the state
            // stays STATUS_NEW_PWD for another try.
            if(mType==TYPE_MODIFY&&!TextUtils.isEmpty(originPassword)&&originPassword.equalsIgnoreCase(builder.toString())){
                mTvTips.setText("新旧密码相同，请重新输入");
                mNumbers.clear();
                invalidate();
            }else{
                // The first entry is accepted and the state moves on to the confirm step.
                mPassward = builder.toString();
                Lg.d("xxxxx","password entered");
                mTvTips.setText(com.tang.project.R.string.secret_password_confirm_tip);
                mNumbers.clear();
                invalidate();
                mSettingPassword = STATUS_CONFORM_PWD;
            }

        }else if (mSettingPassword==STATUS_CONFORM_PWD){
            // On a match the password and the is_pwd_set flag are saved. On a mismatch the state
            // and mPassward stay, so the next entry is compared with the same first entry again.
            if(builder.toString().equalsIgnoreCase(mPassward)) {
                SPUtils.setPassword(MyApplication.mContext,mPassward);
                SPUtils.put(MyApplication.mContext, "is_pwd_set", true);
                mPassward = null;
                checkPasswordRight();
            } else {
                checkPasswordError();
            }
        }else if (mSettingPassword==STATUS_CHECK_PWD){
            if(builder.toString().equalsIgnoreCase(SPUtils.getPassword(MyApplication.mContext))){
                // A correct old password in modify mode moves on to new-password entry rather than
                // reporting success.
                if (mType==TYPE_MODIFY){
                    mNumbers.clear();
                    invalidate();
                    mTvTips.setText(com.tang.project.R.string.secret_password_reset_tip2);
                    mSettingPassword=STATUS_NEW_PWD;
                }else{
                    checkPasswordRight();
                }
            } else {
                checkPasswordError();
            }

        }
    }

    /**
     * After delayTime (200 ms) the state, error count and input are reset and checkPwdRight runs
     * on mHandler's thread, so the filled row stays visible until then.
     */
    private void checkPasswordRight() {
        mHandler.postDelayed(()->{
            {
                mSettingPassword=STATUS_NONE;
                mErrorTimes = 0;
                mNumbers.clear();
                invalidate();
                mIsPasswordPass = true;
                mCallback.checkPwdRight();
            }}, delayTime);
    }

    /**
     * After the delay every bubble is painted red, and the callback gets the new count before
     * cleanFlag can reset it. The red clears when the shake ends, because onAnimationEnd redraws.
     */
    private void checkPasswordError() {
        mHandler.postDelayed(()->{
                {
                    for(ImageView bubble : mBubbleViews) {
                        bubble.setImageResource(com.tang.project.R.drawable.pwd_red);
                    }
                    mErrorTimes++;
                    mNumbers.clear();
                    mTvTips.setText(com.tang.project.R.string.secret_error_input);
                    mObjectAnimator.start();
                    mCallback.checkPwdError(mErrorTimes);
                    cleanFlag();
                }}, delayTime);
    }

    private void cleanFlag() {
        if(mErrorTimes < 3) {
            return;
        }
        mErrorTimes = 0;
    }

    /**
     * 修改密码
     */
    public void modifyPasscode(){
        // show(true) sets mType back to TYPE_CHECK, so call this after show, not before.
        mTvTips.setText(com.tang.project.R.string.secret_password_reset_tip1);
        mSettingPassword=STATUS_CHECK_PWD;
        mType=TYPE_MODIFY;
        showLogo(false);
        showBackground(false);
    }

    private void showBackground(boolean show) {
    }

    private void showLogo(boolean show){
    }

    //读取伪装设置
    private void setBackground(){
        int disguise = (int) SPUtils.get(MyApplication.mContext, "is_disguise", 0);
    }

    /**
     * 显示或隐藏密码界面
     * @param isCheckPassword 为 true 时显示并进入设置或校验流程，否则隐藏
     */
    public void show(boolean isCheckPassword){
        // mType is reset on every call, so an earlier modifyPasscode does not carry into a plain
        // check.
        mType=TYPE_CHECK;//默认是校验密码界面
        if (isCheckPassword){
            String password = SPUtils.getPassword(MyApplication.mContext);
            // No stored password starts the set flow (new, then confirm); otherwise the entry is
            // verified.
            if (password.isEmpty()){
                mTvTips.setText(MyApplication.mContext.getString(com.tang.project.R.string.secret_password_set_tip));
                mSettingPassword=STATUS_NEW_PWD;
            }else{
                mTvTips.setText(MyApplication.mContext.getString(com.tang.project.R.string.secret_password_tip));
                mSettingPassword=STATUS_CHECK_PWD;
            }
            // Clears both the persisted pass result and the local flag, so the user must pass
            // again.
            SPUtils.setPassReslut(MyApplication.mContext,false);
            SPUtils.setBackgroundShowPwdSate(MyApplication.mContext,false) ;
            mIsPasswordPass=false;
            mPasswordView.setVisibility(View.VISIBLE);
        } else {
            mPasswordView.setVisibility(View.GONE);
        }
    }

    private ObjectAnimator mObjectAnimator = null;
    private float end = 25;
    private float start = 0;
    private long duration = 500;
    private long delayTime = 200;
    private void initPasswordAnimal() {
        // translationX keyframes in pixels: 0, 25, 0, -25, 0, then the same swing around -5 and
        // then -10, ending back at 0, all over 500 ms.
        mObjectAnimator = ObjectAnimator.ofFloat(mLlBubbleContainer,
                "translationX", start, end, start, -end, start, start - 5,
                end, start - 5, -end, start - 5, start - 10, end, start - 10, -end, start - 10, start);
        mObjectAnimator.setDuration(duration);
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Vibrates for the full animation duration; API 26 and up uses VibrationEffect,
                // older versions use the duration overload.
                if(mVibrator != null && mVibrator.hasVibrator()) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mVibrator.vibrate(VibrationEffect.createOneShot(duration, 0xfe));
                    } else {
                        mVibrator.vibrate(duration);
                    }
                }
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing and redrawing here turns the red error bubbles back to unfocused.
                mNumbers.clear();
                invalidate();
                if(mVibrator != null) {
                    mVibrator.cancel();
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    private void initPasswordVibrator() {
        mVibrator = (Vibrator)MyApplication.mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Resets every bubble and then focuses the first mNumbers.size(); onClick's cap keeps that
     * index within mBubbleViews.
     */
    private void invalidate() {
        for(ImageView bubble : mBubbleViews) {
            bubble.setImageResource(com.tang.project.R.drawable.password_btn_unfocuse_bg);
        }
        for(int i = 0; i < mNumbers.size(); i++) {
            mBubbleViews.get(i).setImageResource(com.tang.project.R.drawable.password_btn_focuse_bg);
        }
    }

    /**
     * Only checkPwdRight and checkPwdError are invoked from this class.
     */
    public interface PasswordCallback {
        void checkPwdRight();
        void checkPwdError(int err_time);
        void onPwdActionDown();
        void onPwdActionUp();
    }

    /**
     * Uses mObjectAnimator and mVibrator without null checks, so init must have run first.
     */
    public void release() {
        mIsPasswordPass = false;
        mErrorTimes = 0;
        mObjectAnimator.cancel();
        mVibrator.cancel();
        mNumbers.clear();
        mBubbleViews.clear();
        mType=TYPE_CHECK;
        mSettingPassword=STATUS_NONE;
    }
}
