/*
 * Shows a VipDialog with a fixed image and prompt text on the supplied FragmentManager, and
 * touching outside the dialog dismisses it. Its confirm button opens VipUpdateActivity2 through
 * MyUtils.startActivity with the given context.
 */
package com.ralvania.picmanager.utils;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import cn.shijihaiwai.browser.R;

import com.common.tang.activity.VipUpdateActivity2;
import com.common.tang.dialog.VipDialog;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.utils.MyUtils;

public class VipDialogHelper {

    public static void showVipDialog(Context context, FragmentManager fragmentManager){

        VipDialog.newInstance(R.mipmap.img_hyqyi, "当前功能VIP专用功能\n是否加入VIP，开启您\n的数据隐私保护？")
                .setOutCancel(true)
                .setConfirm("立即加入", new OnDialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyUtils.startActivity(context, VipUpdateActivity2.class);
                    }
                }).show(fragmentManager);
    }
}
