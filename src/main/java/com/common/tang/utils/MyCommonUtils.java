package com.common.tang.utils;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.common.tang.activity.LoginActivity;
import com.common.tang.dialog.MyDialog;
import com.common.tang.net.MethodsRequest;
import com.google.gson.Gson;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.TicketRequestBean;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.message.DataOperatMessage;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;
import com.thl.commonframe.FrameApplication;
import com.thl.commonframe.bean.UserModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Account helpers shared by the 我的 page, the VIP screens and the login screen.
 */
public class MyCommonUtils {

    public static void showCommonDialog(FragmentManager manager, String message) {
        MyDialog.newInstance(0, message).setConfirm("确定", null).show(manager);
    }

    public static void hintLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Asks the server to grant what the goods bought, then reloads the user.
     */
    public static void getPersonalPermission(boolean isPay, Context context, long goodsId) {
        TicketRequestBean bean = new TicketRequestBean();
        bean.setGoodsId(goodsId);
        MethodsRequest.getPersonalPermission(bean, new BaseObserver<BaseEntity<String>>() {
            @Override
            public void onNext(BaseEntity<String> response) {
                if (MyUtils.isResponseSuccess(response)) {
                    getAndSaveUserInfo(isPay, context);
                }
            }
        });
    }

    /**
     * Reloads the user from the server, keeps it (stored too when signed in) and tells the pages.
     * No loading dialog: the paying screen has finished by the time this runs.
     */
    public static void getAndSaveUserInfo(boolean isPay, Context context) {
        MethodsRequest.getUserInfo(new BaseObserver<BaseEntity<UserVo>>() {
            @Override
            public void onNext(BaseEntity<UserVo> response) {
                if (!MyUtils.isResponseSuccess(response) || response.getData() == null) return;
                if (MyUtils.isLogin()) {
                    saveUser(response.getData());
                } else {
                    GlobalInfo.userInfo = response.getData();
                }
                EventBus.getDefault().post(response.getData());
                EventBus.getDefault().post(new DataOperatMessage(isPay ? DataOperatMessage.PAY_SUCCESS
                        : DataOperatMessage.USER_STATE_UPDATE));
            }
        });
    }

    /**
     * Signs the user in (or refreshes the stored one) with the server's user info.
     */
    public static void saveUser(UserVo user) {
        FrameApplication app = FrameApplication.mContext;
        UserModel model = app.isLogin() ? app.mUser : new UserModel();
        model.setF_UserId(String.valueOf(user.getId()));
        model.setF_UserInfo(new Gson().toJson(user));
        app.setLoginIn(model);
        GlobalInfo.userInfo = user;
    }

    public static void logout() {
        FrameApplication.mContext.setLoginOut();
        GlobalInfo.userInfo = null;
        EventBus.getDefault().post(new DataOperatMessage(DataOperatMessage.USER_STATE_UPDATE));
    }
}
