package com.ralvania.picmanager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;

import com.meltenix.imagepicker.event.ChangePswEvent;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.RootNoPermissionActivity;
import com.ralvania.picmanager.widget.password.SecretHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets or changes the 4-digit vault password on the numeric keypad. With showPasswordViewFirst a
 * new password is set and confirmed at once; otherwise the old one is checked first. On success
 * ChangePswEvent is posted.
 */
public class ChangePwdActivity extends RootNoPermissionActivity {
    static final String SHOW_PASSWORD_VIEW_FIRST = "show_password_view_first";
    static final String IS_NUMPAD = "is_numpad";

    private SecretHelper mSecretHelper;
    private boolean mShowPasswordViewFirst;

    /**
     * isNumpad false sets the calculator password instead (SetCalculatorActivity).
     */
    public static void start(Context context, boolean showPasswordViewFirst, boolean isNumpad) {
        Intent intent = new Intent(context, isNumpad ? ChangePwdActivity.class : SetCalculatorActivity.class);
        intent.putExtra(SHOW_PASSWORD_VIEW_FIRST, showPasswordViewFirst);
        intent.putExtra(IS_NUMPAD, isNumpad);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mShowPasswordViewFirst = getIntent().getBooleanExtra(SHOW_PASSWORD_VIEW_FIRST, false);
        mSecretHelper = new SecretHelper(new Handler(Looper.getMainLooper()), new SecretHelper.PasswordCallback() {
            @Override
            public void checkPwdRight() {
                EventBus.getDefault().post(new ChangePswEvent(true, mShowPasswordViewFirst));
                ToastUtils.show("密码设置成功");
                finish();
            }

            @Override
            public void checkPwdError(int err_time) {
                if (err_time >= 3) {
                    mSecretHelper.showPwdErrorDialog();
                }
            }

            @Override
            public void onPwdActionDown() {
            }

            @Override
            public void onPwdActionUp() {
            }
        });
        mSecretHelper.setContext(this);
        mSecretHelper.init();
        // Below the back button of the layout.
        ((FrameLayout) findViewById(R.id.change_pwd_root)).addView(mSecretHelper.getPasswordView(), 0);
    }

    @Override
    protected void initData() {
        // show(true) clears the unlock state meant for the overlay; the screen behind stays unlocked
        boolean passed = SPUtils.isPassed(this);
        mSecretHelper.show(true);
        SPUtils.setPassReslut(this, passed);
        // Without an old password there is nothing to check, so a new one is set directly.
        if (!mShowPasswordViewFirst && !TextUtils.isEmpty(SPUtils.getPassword(this))) {
            mSecretHelper.modifyPasscode();
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.as_iv_bask).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        mSecretHelper.release();
        super.onDestroy();
    }
}
