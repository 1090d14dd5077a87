/*
 * Static helpers: sign-in and VIP checks on GlobalInfo.userInfo, the response-code check, toasts,
 * activity starts, list tuning, version lookup, filling request beans with device info, and
 * encrypting request text. isLogin is the gate: isVip, getNickName and getHeaderImagePath call it
 * first, and it restores the cached user from the stored account when needed, so they can then
 * dereference userInfo without a null check.
 */
package com.tang.project.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import apache.rio.kluas_base.utils.PackageUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.galdalix.browser.view.hmpage.my.api.aes.FH_CipherUtilWithPHP;
import com.google.gson.Gson;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.BaseRequestBean;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.thl.commonframe.FrameApplication;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class MyUtils {

    /**
     * Signed in means a stored user; its info is put back into GlobalInfo.userInfo when that is
     * empty, so a signed-in user always has one.
     */
    public static boolean isLogin() {
        // Reads the application through a static field, so this needs FrameApplication.mContext to
        // be set.
        FrameApplication app = FrameApplication.mContext;
        if (!app.isLogin()) {
            return false;
        }
        if (GlobalInfo.userInfo == null) {
            // Parsed from the stored user JSON; Gson returns null for null or empty text.
            GlobalInfo.userInfo = new Gson().fromJson(app.mUser.getF_UserInfo(), UserVo.class);
        }
        // Signed in at app level but with no parseable user counts as signed out.
        return GlobalInfo.userInfo != null;
    }

    public static boolean isVip() {
        // Order matters: isLogin guarantees userInfo is non-null before getVip; a positive vip
        // with a past or missing end is not VIP.
        return isLogin() && GlobalInfo.userInfo.getVip() > 0 && !isExpired();
    }

    /**
     * True when the user's VIP end ("yyyy-MM-dd HH:mm:ss") is missing or already past.
     */
    public static boolean isExpired() {
        String expireDate = GlobalInfo.userInfo == null ? null : GlobalInfo.userInfo.getVipExpireDate();
        // Both strings are fixed width, most significant field first, so string order matches time
        // order; an end equal to now is not expired.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        return expireDate == null || expireDate.compareTo(now) < 0;
    }

    public static String getNickName() {
        // Null when signed out.
        return isLogin() ? GlobalInfo.userInfo.getNickName() : null;
    }

    /**
     * The signed-in user's header image.
     */
    public static String getHeaderImagePath() {
        return isLogin() ? GlobalInfo.userInfo.getAvatar() : null;
    }

    public static boolean isResponseSuccess(BaseEntity entity) {
        // A null entity is a failure; only code 200 succeeds.
        return entity != null && entity.getCode() == 200;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        // Starting an activity from a non-Activity context needs NEW_TASK, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityThenKill(Activity activity, Class<?> clazz) {
        activity.startActivity(new Intent(activity, clazz));
        // Finishing after the start removes the current screen from the back stack.
        activity.finish();
    }

    /**
     * For lists inside scrolling pages: fixed size, no nested scrolling, no change flashes.
     */
    public static void optimizeRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Only a SimpleItemAnimator, such as the default one, supports turning change animations
        // off; other animators are left alone.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getVersionCode(Context context) {
        try {
            // 0 if the package info is not found; this int field truncates version codes above
            // Integer.MAX_VALUE.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Fills every field of the base bean, so it works for any subclass; call it before toString so
     * the JSON carries the device info.
     */
    public static void setDeviceInfoToBaseRequestBean(BaseRequestBean bean) {
        PackageUtil packageUtil = PackageUtil.getInstance();
        bean.setPackageName(packageUtil.getPackageName());
        bean.setVersionCode(packageUtil.getVersionCode());
        bean.setVersionName(packageUtil.getVersionName());
        bean.setChannel(packageUtil.getChannelName());
        bean.setDeviceId(DeviceUtils.getAndroidID());
        bean.setBrand(Build.BRAND);
        bean.setModel(Build.MODEL);
        bean.setOsVersion(Build.VERSION.RELEASE);
    }

    /**
     * AES with the app's FH_CipherUtilWithPHP format; the key's UTF-8 bytes are cut or zero-padded
     * to the 16 bytes of AES-128.
     */
    public static String encryptString(String plain, String aesKey) {
        // Cut or zero-padded to 16 bytes: a 3-byte key gets 13 zeros. MGsonConverterFactory
        // derives its key the same way, so the same key string must be used on both sides.
        byte[] key = Arrays.copyOf(aesKey.getBytes(StandardCharsets.UTF_8), 16);
        // A null text or key throws a NullPointerException before anything is encrypted.
        return new FH_CipherUtilWithPHP(key).encrypt(plain.getBytes(StandardCharsets.UTF_8));
    }
}
