package com.common.tang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.shijihaiwai.browser.R;

import com.ralvania.picmanager.base.RootBootActivity;

/**
 * Launch screen: shows the app, asks for consent on the first start, then shows the "open"
 * advert (RootBootActivity's flow) to a user who is not VIP and calls skip() when it is over.
 */
public abstract class BaseSplashActivity extends RootBootActivity {
    protected ImageView appIcon;
    protected TextView appNameTextView;
    protected int mode;

    public abstract boolean isVip();

    public abstract void isAgree(boolean agree);

    public abstract boolean isAccept();

    public abstract void showAgreementAlert();

    public abstract void initialAppInfo();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void bindButterKnife() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        appIcon = findViewById(R.id.splash_app_icon);
        appNameTextView = findViewById(R.id.splash_app_name);
        rl_content = findViewById(com.tang.project.R.id.rl_content);
        bt_confirm = findViewById(com.tang.project.R.id.bt_confirm);
        initialAppInfo();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void initAdvView() {
        super.initAdvView();
        if (isAccept()) {
            startAdvert();
        } else {
            showAgreementAlert();
        }
    }

    /**
     * Runs once consent is given; the skip button shows until the advert server's reply hides it.
     */
    public void startAdvert() {
        if (isVip()) {
            skipOverImmediately();
        } else {
            bt_confirm.setVisibility(View.VISIBLE);
            updateAdvert();
        }
    }
}
