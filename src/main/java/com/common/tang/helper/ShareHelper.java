package com.common.tang.helper;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import cn.shijihaiwai.browser.R;

import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.tang.project.bean.response.ConfigShareVo;
import com.tang.project.config.GlobalInfo;

/**
 * Shares the app: the share dialog picks WeChat, Moments or QQ, and the server's share text
 * (GlobalInfo.configShareVo) goes to that app through Android's share sheet.
 */
public class ShareHelper {
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param withLink whether the app's download address is added to the text
     * @param iconRes  picture of the SDK share card; the system share sheet carries text only
     */
    public void showShareDialog(boolean withLink, int iconRes) {
        AlertDialog dialog = DialogHelper.getInstance().createShareDialog(activity, new DialogHelper.ShareCallback() {
            @Override
            public void onWX(AlertDialog dialog) {
                dialog.dismiss();
                share(WECHAT, withLink);
            }

            @Override
            public void onQQ(AlertDialog dialog) {
                dialog.dismiss();
                share(QQ, withLink);
            }

            @Override
            public void onPYQ(AlertDialog dialog) {
                dialog.dismiss();
                share(WECHAT, withLink);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void share(String targetPackage, boolean withLink) {
        ConfigShareVo vo = GlobalInfo.configShareVo;
        String text = vo == null ? activity.getString(R.string.app_name) : vo.getTitle() + "\n" + vo.getContent();
        if (withLink && vo != null && vo.getUrl() != null) {
            text = text + "\n" + vo.getUrl();
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(targetPackage);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
