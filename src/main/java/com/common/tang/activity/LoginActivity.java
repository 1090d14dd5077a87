/*
 * Sign-in screen. It checks that the account is not empty, sends the account and nickname through
 * MethodsRequest.login, and on success saves the returned UserVo, posts it on EventBus and closes.
 */
package com.common.tang.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.shijihaiwai.browser.R;

import com.common.tang.net.MethodsRequest;
import com.common.tang.utils.MyCommonUtils;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.LoginRequestBean;
import com.tang.project.bean.response.UserVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Sign-in with an account name (and an optional nickname); the server's user is stored and the
 * pages are told.
 */
public class LoginActivity extends MyBaseAppActivity {
    private EditText accountEdit;
    private EditText nickNameEdit;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_login;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        initPubTitleBar("登录", true);
        accountEdit = findViewById(R.id.login_account);
        nickNameEdit = findViewById(R.id.login_nickname);
        findViewById(R.id.login_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_submit) {
            login();
        }
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        // An empty or all-space account stops here before any request; the nickname may be empty.
        if (TextUtils.isEmpty(account)) {
            MyUtils.showToast(this, "请输入账号");
            return;
        }
        LoginRequestBean bean = new LoginRequestBean();
        bean.setAccount(account);
        bean.setNickName(nickNameEdit.getText().toString().trim());
        // The observer is built with this activity; only onNext is overridden here.
        MethodsRequest.login(bean, new BaseObserver<BaseEntity<UserVo>>(this) {
            @Override
            public void onNext(BaseEntity<UserVo> response) {
                // Success needs both the response flag and non-null data; anything else shows the
                // failure toast and keeps the form open.
                if (MyUtils.isResponseSuccess(response) && response.getData() != null) {
                    // The user is saved before the event is posted, so a subscriber that reads the
                    // stored user sees the new one.
                    MyCommonUtils.saveUser(response.getData());
                    // Subscribers receive the UserVo object itself as the event.
                    EventBus.getDefault().post(response.getData());
                    MyUtils.showToast(LoginActivity.this, "登录成功");
                    finish();
                } else {
                    MyUtils.showToast(LoginActivity.this, "登录失败");
                }
            }
        });
    }
}
