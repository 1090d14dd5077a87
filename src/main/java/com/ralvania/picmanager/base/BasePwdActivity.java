package com.ralvania.picmanager.base;

import apache.rio.kluas_base.base.ActivityMgr;
import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;

import com.ralvania.picmanager.widget.password.SecretManager;

/**
 * 类描述：添加了密码的根Activity
 */
public abstract class BasePwdActivity extends RootNoPermissionActivity {

    private SecretManager.SecretViewProxy mSecretViewProxy;

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isNeedShowPwd = SPUtils.getBackGroundState(this) && SPUtils.getShowPwdState(this);
        // A proxy is created and initialised (replacing a released earlier one) only when the
        // password feature is on and the background flag is set. An existing proxy is shown again
        // on every resume while the feature is on.
        if (SPUtils.getIsShowPwd(this)) {
            //需要显示
            if (isNeedShowPwd) {
                Lg.d("xxxxx", ",BasePwdActivity init pwa view");
                if (mSecretViewProxy != null) {
                    mSecretViewProxy.release();
                }
                mSecretViewProxy = SecretManager.getProxy(this);
                mSecretViewProxy.init();
            }

            if (mSecretViewProxy != null) {
                mSecretViewProxy.showPasswordFromBackground();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the password view whenever the activity leaves the foreground.
        if (mSecretViewProxy != null) {
            Lg.d("xxxxx", "onPause, base hidePassword");
            mSecretViewProxy.hidePassword();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSecretViewProxy != null) {
            mSecretViewProxy.release();
        }
    }

    @Override
    public void onBackPressed() {
        // While the password view is showing, back closes every activity instead of revealing the
        // screen behind it.
        if (isPasswordViewShowing()) {
            ActivityMgr.finishAll();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 判断密码试图是否在显示
     */
    protected boolean isPasswordViewShowing() {
        if (mSecretViewProxy != null) {
            return mSecretViewProxy.isViewShowing();
        }
        return false;
    }
}
