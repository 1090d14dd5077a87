/*
 * Puts a password screen, through SecretManager's proxy, in front of the activity and offers an
 * exit advert. The proxy is created in initData only when the is_disguise preference is 0, or
 * later in onResume when the app returns from background with the password shown. Every other use
 * checks it for null. While the password view is showing, back closes all tracked activities.
 * initQuitAdv must run before showQuitAdv, or back falls through to the default behaviour.
 */
package com.ralvania.picmanager.base;

import apache.rio.kluas_base.base.ActivityMgr;
import apache.rio.kluas_base.base.BaseActivity;
import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;

import com.ralvania.picmanager.widget.password.SecretManager;
import com.thl.thl_advertlibrary.helper.InterctionChuanshanjiaAdvertHelper;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class RootSecretActivity extends BaseActivity {
    private static final String TAG = RootSecretActivity.class.getSimpleName();

    protected abstract void initPassWordViewData();

    private long mTimeStamp = 0;


    protected InterctionChuanshanjiaAdvertHelper interAdverHelper;
    /**
     * Null until initData or onResume creates it; onDestroy releases it.
     */
    private SecretManager.SecretViewProxy mSecretViewProxy;




    @Override
    protected void initData() {
        initPassWordViewData();
        // 0 is also the default when the key is unset, so without a stored mode the password view
        // is set up here.
        int disguiseMode = (int) SPUtils.get(this, "is_disguise", 0);
        if(disguiseMode==0){
            Lg.d("xxxxx", "initData ,main init pwd view");
            mSecretViewProxy = SecretManager.getProxy(this);
            mSecretViewProxy.init();
        }
        Lg.d("xxxxx", "," + "main initData ，disguiseMode " + disguiseMode);

    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean backgroundSate = SPUtils.getBackGroundState(this);
        boolean pwdShow = SPUtils.getShowPwdState(this);
        Lg.d("xxxxx", "," + "main backgroundSate " + backgroundSate);
        Lg.d("xxxxx", "," + "main isPwdShow " + pwdShow);
        // Returning from background with the password shown creates the proxy if initData skipped
        // it, then shows the background password view.
        if (backgroundSate && pwdShow) {
            Lg.d("xxxxx", "onResume ,main init pwd view");

            if(mSecretViewProxy==null){
                mSecretViewProxy = SecretManager.getProxy(this);
                mSecretViewProxy.init();
            }

            mSecretViewProxy.showPasswordFromBackground();
        } else {
            if(mSecretViewProxy!=null)mSecretViewProxy.showPasswordIfNeed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if(mSecretViewProxy!=null)mSecretViewProxy.showPasswordIfNeed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSecretViewProxy!=null)mSecretViewProxy.release();
    }

    @Override
    public void onBackPressed() {
        if(isPasswordViewShowing()){
            // Back on the password view finishes every activity tracked by ActivityMgr, not only
            // this one.
            ActivityMgr.finishAll();
        }else {
            super.onBackPressed();
        }
    }

    protected boolean isPasswordViewShowing(){
        return mSecretViewProxy!=null && mSecretViewProxy.isViewShowing();
    }

    protected void initQuitAdv() {
        // Only a "quit" advert enables the exit interstitial. Otherwise interAdverHelper stays
        // null and showQuitAdv falls back to normal back.
        AdvertModel noticeAdvertModel = AdvertUtils.searchFirstAdvertByLocation("quit");
        if (noticeAdvertModel != null) {
            interAdverHelper = new InterctionChuanshanjiaAdvertHelper(this, noticeAdvertModel);
            interAdverHelper.initAdvert();
            interAdverHelper.setListener(new InterctionChuanshanjiaAdvertHelper.OnIntercrionAdvertListener() {
                @Override
                public void advertDismiss() {
                    // Dismissing the exit advert frees the helper and finishes this activity.
                    interAdverHelper.onDestroy();
                    RootSecretActivity.this.finish();
                }

                @Override
                public void advertClick() {

                }

                @Override
                public void initSuccess() {

                }
            });
        }
    }

    protected void showQuitAdv() {
        if (interAdverHelper == null) {
            // super here is BaseActivity's onBackPressed, so this class's password check is
            // bypassed.
            super.onBackPressed();
        } else {
            interAdverHelper.loadExpressAd(2);
        }
    }

}
