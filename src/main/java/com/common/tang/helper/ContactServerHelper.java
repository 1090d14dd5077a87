/*
 * Fetches the customer-service QQ number from the server, stores it in AppConfig.contact_qq and
 * shows a dialog offering to copy it and open a chat. The flow runs from getServerQQ to
 * showQQDialog on success, and that dialog's OK button calls copyQQ and then openQQ. copyQQ and
 * openQQ are public and can also be called on their own.
 */
package com.common.tang.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.common.tang.net.MethodsRequest;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.ConfigCsdSerVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;
import com.thl.commonframe.config.AppConfig;

/**
 * Customer service: the server's QQ number, copied to the clipboard and opened in QQ.
 */
public class ContactServerHelper {

    public static void getServerQQ(Activity activity) {
        // Passing the activity to BaseObserver ties the request's reply handling to this screen.
        MethodsRequest.getServerQQ(new BaseObserver<BaseEntity<ConfigCsdSerVo>>(activity) {
            @Override
            public void onNext(BaseEntity<ConfigCsdSerVo> response) {
                // A success code and a non-null payload are both required. If either is missing,
                // the failure toast is shown and no dialog appears.
                if (MyUtils.isResponseSuccess(response) && response.getData() != null) {
                    AppConfig.contact_qq = response.getData().getQq();
                    showQQDialog(activity, AppConfig.contact_qq);
                } else {
                    MyUtils.showToast(activity, "获取客服信息失败");
                }
            }
        });
    }

    private static void showQQDialog(Activity activity, String qq) {
        // The reply arrives asynchronously, so the activity may be finishing by then, and a dialog
        // shown on a finishing activity can fail to attach its window.
        if (activity.isFinishing()) return;
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("联系客服");
        builder.setMessage("客服QQ：" + qq);
        builder.setShowMessage(true);
        builder.setOkText("复制并打开QQ");
        AlertDialog dialog = DialogHelper.getInstance().createSureDialog(activity, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                // Dismissed first so it is not still showing behind the activity that openQQ
                // starts.
                dialog.dismiss();
                copyQQ(activity, qq);
                openQQ(activity, qq);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void copyQQ(Context context, String qq) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "qq" is only the clip's description; the clipboard text itself is the number.
        clipboard.setPrimaryClip(ClipData.newPlainText("qq", qq));
        Toast.makeText(context, "客服QQ已复制", Toast.LENGTH_SHORT).show();
    }

    public static void openQQ(Activity activity, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        // resolveActivity returns null when no installed app handles this URI. Starting the intent
        // anyway would throw ActivityNotFoundException, so a toast is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "未安装QQ", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(intent);
        }
    }
}
