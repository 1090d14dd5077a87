/*
 * Decides whether the user must watch a reward video before going on, and shows one when needed.
 * Callers first ask one of the static checks, which read either a day string stored in
 * preferences, a VIP flag or a LitePal AdRecord row. They then pass the answer to
 * chooseWatchVideo, which either schedules the ad on the handler or calls onSkip right away. The
 * instance only keeps the Activity that the ad helper is built with.
 */
package com.tang.project.helper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.tang.project.bean.AdRecord;
import com.tang.project.utils.DateUtils;
import com.thl.commonframe.config.PreferenceConfig;
import com.thl.thl_advertlibrary.helper.TTAdRewardVideoHelper;

import org.litepal.LitePal;

public class TTADHelper {
    FragmentManager fragmentManager;
    Activity activity;


    public TTADHelper(FragmentManager fragmentManager, Activity activity) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    //选择是否播放视频
    public void chooseWatchVideo(boolean isNeedWatch, TTAdRewardVideoHelper.TTAdVideoListener listener) {
        if (isNeedWatch) {
            showTTAd(listener);
        } else {
            // A null listener is allowed on the skip path, and then nothing is reported.
            if (listener != null) {
                listener.onSkip();
            }
        }
    }

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates this
     * helper, and that thread must have one.
     */
    Handler handler = new Handler();

    private void showTTAd(TTAdRewardVideoHelper.TTAdVideoListener listener) {
        // The ad helper is created and shown 20 ms later on the handler's thread rather than
        // inline; the listener receives its callbacks from that helper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TTAdRewardVideoHelper ttAdRewardVideoHelper = new TTAdRewardVideoHelper(activity);
                ttAdRewardVideoHelper.showWaterModel(listener);
            }
        }, 20);
    }

    /**
     * A video is required when nothing (null or empty) is stored under the key; otherwise
     * DateUtils.isDistanceOfDay decides from the stored string.
     */
    public static boolean isNeedWatchVideo(String storeKey) {
        String dayStr = (String) PreferenceConfig.getKeyValue(storeKey, String.class);
        boolean isNeedWatch;
        if (TextUtils.isEmpty(dayStr)) {
            isNeedWatch = true;
        } else {
            isNeedWatch = DateUtils.isDistanceOfDay(dayStr);
        }
        return isNeedWatch;
    }
    public static boolean isNeedWatchVideo(String storeKey,boolean isAlreadyVip) {
        String dayStr = (String) PreferenceConfig.getKeyValue(storeKey, String.class);
        boolean isNeedWatch;
        // VIP status overrides everything; the stored day string is read but not consulted in this
        // branch.
        if (isAlreadyVip) {
            isNeedWatch = false;
        } else {
            if (TextUtils.isEmpty(dayStr)) {
                isNeedWatch = true;
            } else {
                isNeedWatch = DateUtils.isDistanceOfDay(dayStr);
            }
        }
        return isNeedWatch;
    }

    /**
     * Any AdRecord row whose recordID matches counts, whatever its other fields hold, and means no
     * video; only a missing row requires one.
     */
    public static boolean isNeedWatchVideoWithLitPal(String recordId) {
        AdRecord adRecord = LitePal.where("recordID == ?",recordId).findFirst(AdRecord.class);
        boolean isNeedWatch;
        if (adRecord == null) {
            isNeedWatch = true;
        } else {
            isNeedWatch = false;
        }
        return isNeedWatch;
    }
}
