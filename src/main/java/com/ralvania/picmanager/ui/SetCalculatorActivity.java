/*
 * Digits are built up in mInput and submitted with the "%" key (onPwd); submit keeps the first
 * accepted entry in mFirst and saves only when a second entry matches it. After a save the screen
 * finishes, so each visit sets one password.
 */
package com.ralvania.picmanager.ui;

import android.os.Bundle;
import android.widget.TextView;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;

import com.meltenix.imagepicker.event.ChangePswEvent;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.RootNoPermissionActivity;
import com.ralvania.picmanager.widget.password.CalculatorView;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the calculator password (4 digits, typed then confirmed with "%"), stored as the vault
 * password: the calculator accepts it, and so does the numeric overlay after a return from the
 * background. Opened through ChangePwdActivity.start it also posts
 * ChangePswEvent, which switches to calculator mode.
 */
public class SetCalculatorActivity extends RootNoPermissionActivity {
    /**
     * Fixed password length: the input stops growing at this many digits, and submit rejects
     * anything shorter.
     */
    private static final int LENGTH = 4;

    private TextView mTip;
    private TextView mInput;
    private CalculatorView mKeyboard;
    /**
     * First entry waiting for its confirmation, null while none is typed.
     */
    private String mFirst;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_calculator;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTip = findViewById(R.id.set_calculator_tip);
        mInput = findViewById(R.id.set_calculator_input);
        mKeyboard = findViewById(R.id.calculator_root);
    }

    @Override
    protected void initData() {
        mTip.setText("请输入" + LENGTH + "位数字密码，按%确认");
    }

    @Override
    protected void initListener() {
        findViewById(R.id.as_iv_bask).setOnClickListener(v -> finish());
        mKeyboard.setOnKeyboardClick(new CalculatorView.OnKeyboardClick() {
            @Override
            public void onClick(String key) {
                String content = mInput.getText().toString();
                // Only single-digit keys are appended, so operator keys are ignored. Once "1234"
                // is shown, a further digit is dropped.
                if (key.matches("\\d") && content.length() < LENGTH) {
                    mInput.setText(content + key);
                }
            }

            @Override
            public void onDelete() {
                String content = mInput.getText().toString();
                if (content.length() > 0) {
                    mInput.setText(content.substring(0, content.length() - 1));
                }
            }

            @Override
            public void onResult() {
            }

            @Override
            public void onShowPassWord() {
            }

            @Override
            public void onClear() {
                mInput.setText("");
            }

            @Override
            public void onPwd() {
                submit(mInput.getText().toString());
            }
        });
    }

    private void submit(String input) {
        // The field is emptied before the entry is checked, so every outcome below starts the next
        // attempt from an empty field.
        mInput.setText("");
        // A short entry leaves mFirst as it is, so a too-short confirmation keeps the first entry
        // waiting rather than starting over.
        if (input.length() < LENGTH) {
            ToastUtils.show("请输入" + LENGTH + "位数字密码");
        } else if (mFirst == null) {
            mFirst = input;
            mTip.setText("请再次输入密码，按%确认");
        } else if (!mFirst.equals(input)) {
            mFirst = null;
            mTip.setText("两次输入的密码不一致，请重新输入");
        } else {
            SPUtils.setPassword(this, input);
            // IS_NUMPAD is put only by ChangePwdActivity.start, so when this screen is opened
            // another way the password is saved but no event is posted. The event's first argument
            // is false here, whereas ChangePwdActivity posts true.
            if (getIntent().hasExtra(ChangePwdActivity.IS_NUMPAD)) {
                EventBus.getDefault().post(new ChangePswEvent(false,
                        getIntent().getBooleanExtra(ChangePwdActivity.SHOW_PASSWORD_VIEW_FIRST, false)));
            }
            ToastUtils.show("计算器密码设置成功");
            finish();
        }
    }
}
