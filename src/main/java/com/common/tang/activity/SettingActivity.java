/*
 * Settings screen. The sign-out and account-deletion rows are shown only when MyUtils.isLogin() is
 * true. Each asks for confirmation in a MyDialog. Sign-out is local only, while deletion first
 * calls the server and clears the local login only when the server reports success.
 */
package com.common.tang.activity;

import android.view.View;

import cn.shijihaiwai.browser.R;

import com.common.tang.dialog.MyDialog;
import com.common.tang.net.MethodsRequest;
import com.common.tang.utils.MyCommonUtils;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.UserVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

/**
 * Settings: the browser's setting rows, and for a signed-in user sign-out and account deletion.
 */
public class SettingActivity extends MyBaseAppActivity {
    private View logoutView;
    private View cancelAccountView;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        initPubTitleBar("设置", true);
        logoutView = findViewById(R.id.setting_logout);
        cancelAccountView = findViewById(R.id.setting_cancel_account);
        logoutView.setOnClickListener(this);
        cancelAccountView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Visibility is set here, after initializeView has found both rows.
        showAccountRows();
    }

    private void showAccountRows() {
        // The same visibility is used for both rows, so they always appear or disappear together.
        int visibility = MyUtils.isLogin() ? View.VISIBLE : View.GONE;
        logoutView.setVisibility(visibility);
        cancelAccountView.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setting_logout) {
            MyDialog.newInstance("退出登录", 0, "确定退出当前账号吗？")
                    .setCancel("取消", null)
                    .setConfirm("退出", v -> {
                        // Clears the local login, then refreshes the rows; with no login left,
                        // isLogin() is false and both rows are hidden.
                        MyCommonUtils.logout();
                        showAccountRows();
                    }).show(getSupportFragmentManager());
        } else if (view.getId() == R.id.setting_cancel_account) {
            MyDialog.newInstance("注销账号", 0, "注销后账号及会员信息将被清除且无法恢复，确定注销吗？")
                    .setCancel("取消", null)
                    .setConfirm("注销", v -> cancelAccount()).show(getSupportFragmentManager());
        }
    }

    private void cancelAccount() {
        MethodsRequest.cancelAccount(new BaseObserver<BaseEntity<UserVo>>(this) {
            @Override
            public void onNext(BaseEntity<UserVo> response) {
                // Only a success flag is needed; the UserVo in the reply is not used.
                if (MyUtils.isResponseSuccess(response)) {
                    // Same steps as sign-out, run only after the server has confirmed the
                    // deletion.
                    MyCommonUtils.logout();
                    showAccountRows();
                    MyUtils.showToast(SettingActivity.this, "账号已注销");
                } else {
                    // On failure the user stays signed in and the rows stay visible.
                    MyUtils.showToast(SettingActivity.this, "注销失败，请稍后重试");
                }
            }
        });
    }
}
