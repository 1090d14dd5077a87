/*
 * Sets up app-wide services when the process starts, watches activity start and stop counts to
 * notice moves between foreground and background, and keeps login state in step with a UserModel
 * stored by LitePal. isLogin takes a fast path when the inherited isLogin flag and mUser are both
 * set. Otherwise it reloads the first stored UserModel and routes through setLoginIn or
 * setLoginOut. Those two methods keep the in-memory user, the flag, the database row and the
 * UID_OF_LOGIN preference consistent. PreferenceConfig.init runs early in onCreate so these
 * preference writes have a store. Subclasses supply initDatabaseAndOtherPlugin, which runs before
 * LitePal.initialize in onCreate.
 */
package com.thl.commonframe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;

import com.rx.img.RxImagePicker;
import com.thl.commonframe.bean.UserModel;
import com.thl.commonframe.config.AppFileConfig;
import com.thl.commonframe.config.Constant;
import com.thl.commonframe.config.GlideImageLoader;
import com.thl.commonframe.config.PreferenceConfig;
import com.thl.framework.ConstantConfig;
import com.thl.framework.base.BaseApplication;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

public abstract class FrameApplication extends BaseApplication<UserModel> {
    /**
     * Static handle to the running application, assigned in onCreate; it is null before that
     * point.
     */
    public static FrameApplication mContext;
    public UserModel mUser;
    /**
     * Process-wide flag read and written only through the two static accessors below, independent
     * of any instance.
     */
    private static boolean mIsScanFinish;
    /**
     * Number of activities started but not yet stopped. For example, A starts (1), B starts (2), A
     * stops (1), B stops (0 → leaveApp).
     */
    private int appCount;
    /**
     * Set true by leaveApp and false by back2App, so back2App only fires when returning from a
     * background state, not on first launch.
     */
    private boolean isRunInBackground = false;

    public static void setScanFinishStatus(boolean status) {
        mIsScanFinish = status;
    }

    public static boolean getScanServiceStatus() {
        return mIsScanFinish;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Must precede anything that writes preferences, including setLoginOut and setLoginIn.
        PreferenceConfig.init(this);
        AppFileConfig.init(this);
        RxImagePicker.init(new GlideImageLoader());
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(this, ConstantConfig.UMengAppKey, null);
        initDatabaseAndOtherPlugin();
        //后台监听
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // Decrementing before the check means zero is reached only when the last visible
                // activity stops.
                appCount--;
                if (appCount == 0) {
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
                if (isRunInBackground) {
                    back2App(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

        });

        // LitePal is initialised after the subclass hook, so that hook runs before this call.
        LitePal.initialize(this);
        //尺寸转换
        SizeUtil.init(this);
    }

    @Override
    public boolean isLogin() {
        if (isLogin && mUser != null) {
            return true;
        } else {
            // Fallback: with no stored user the state is reset to logged out; with one, it is
            // re-saved and marked logged in.
            UserModel model = LitePal.findFirst(UserModel.class);
            mUser = model;
            if (model == null) {
                setLoginOut();
            } else {
                setLoginIn(model);
            }
        }
        return isLogin;
    }

    @Override
    public void setLoginOut() {
        isLogin = false;
        if (mUser != null) {
            // Deletes the persisted row so a later isLogin does not restore this user.
            mUser.delete();
            mUser = null;
        }
        // Writes an empty string because setKeyValue ignores null values.
        PreferenceConfig.setKeyValue(Constant.UID_OF_LOGIN, "");
    }

    @Override
    public void setLoginIn(UserModel user) {
        this.mUser = user;
        // The user must not be null; saving lets isLogin restore the session after a process
        // restart.
        this.mUser.save();
        this.isLogin = true;
        PreferenceConfig.setKeyValue(Constant.UID_OF_LOGIN, mUser.getF_UserId());
    }

    /**
     * 进入App
     */
    protected void back2App(Activity activity) {
        isRunInBackground = false;
        // The SPUtils flag is set true on return to the foreground and false in leaveApp.
        SPUtils.setBackgroundShowPwdSate(this, true);
    }

    /**
     * 退出App
     */
    protected void leaveApp(Activity activity) {
        isRunInBackground = true;
        SPUtils.setBackgroundShowPwdSate(this, false);
    }

    protected abstract void initDatabaseAndOtherPlugin();
}
