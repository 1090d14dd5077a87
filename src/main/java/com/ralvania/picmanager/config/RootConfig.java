/*
 * Shared constants for request codes, preference and intent keys and dialog sizes, plus two
 * helpers that open the image selector. Both goAlbum overloads work out how many items may be
 * picked from VIP status and a stored encode count. They then start the selector with request code
 * PHOTOSELECTCODE, one from an Activity and one from a Fragment.
 */
package com.ralvania.picmanager.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import apache.rio.kluas_base.utils.SPUtils;

import com.meltenix.imagepicker.utils.ImageSelector;
import com.tang.project.utils.MyUtils;

public class RootConfig {
    /******请求码******/

    //跳到选择界面的请求码
    public  static final int PHOTOSELECTCODE = 18;

    public static final String UMENG_CHANNEL = "UMENG_CHANNEL";
    //最多一次选择的照片
    public static final  int SELECT_MAX = 5;

    /**
     * sp的一些全局参数
     */
    public static final String LOGIN_TOKEN = "login_token";

    /**
     * 一些动作的Key
     */
    public static final String NEXTACTIONKEY = "next_action_key";


    //用于储存传给选择页面所需要的参数的key
    public static final String SEND_MODEL = "send_model";

    public static final String EXPORT_PICS = "export_pics";

    public static final String SELECT_PICS = "select_pics";

    public static final String FROM_CALCULATOR = "from_calculator";

    public static final String IS_SINGLE_FOLDER = "is_single_folder";

    public static final String SELECT_NAME = "select_name";

    public static final String SELECT_FOLDER = "select_folder";

    public static final String SELECT_RESULT = "select_result";

    public static final String SELECT_TYPE = "select_video";

    //设置对话框中的宽度
    public static final int DIALOG_WIDTH = 300;

    //设置加密码的长度
    public static final int PASSWORD_LENG_MAX = 4;

    /**
     * Opens the multi-select picker from an Activity, with the selection cap depending on VIP
     * status.
     */
    public static void goAlbum(Activity activity, boolean isVideo, boolean shouldLimit) {

        boolean vip = MyUtils.isVip();

        int last_encode = SPUtils.getEncodeNum(activity);
        // VIP users get a fixed cap of 9; others get SELECT_MAX minus the stored count, e.g. 5 − 3
        // = 2 after three uses. The result is not clamped, so a stored count of 5 or more gives a
        // cap of 0 or less.
        int max = (vip) ? 9 : RootConfig.SELECT_MAX - last_encode;
        Log.d("shaoqi_617", "goAlbum: " + max);
        // Multiple selection with the camera off; isVideo is passed straight to the builder, and
        // the request code PHOTOSELECTCODE identifies this launch in the activity's result
        // handling.
        ImageSelector.builder()
                .usevideo(true)
                .useCamera(false)
                .setSingle(false)
                .isVideo(isVideo)
                .setMaxSelectCount(max)
                .start(activity, RootConfig.PHOTOSELECTCODE);
    }


    /**
     * Uses the same cap rule as the Activity overload, but reads the stored count through the
     * given Context and starts the selector from the fragment with the same request code.
     */
    public static void goAlbum(Context context, Fragment fragment, boolean isVideo) {

        boolean vip = MyUtils.isVip();

        int last_encode = SPUtils.getEncodeNum(context);
        int max = (vip) ? 9 : RootConfig.SELECT_MAX - last_encode;
        ImageSelector.builder()
                .usevideo(true)
                .useCamera(false)
                .setSingle(false)
                .isVideo(isVideo)
                .setMaxSelectCount(max)
                .start(fragment, RootConfig.PHOTOSELECTCODE);
    }


}
