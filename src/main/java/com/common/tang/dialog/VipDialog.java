package com.common.tang.dialog;

import android.os.Bundle;

import cn.shijihaiwai.browser.R;

/**
 * "VIP only" prompt: a picture, the message and one button to join.
 */
public class VipDialog extends MyDialog {

    public static VipDialog newInstance(int imageId, String content) {
        Bundle args = new Bundle();
        args.putInt("imageId", imageId);
        args.putString("content", content);
        VipDialog dialog = new VipDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_vip;
    }
}
