package com.common.tang.dialog;

import android.os.Bundle;

import cn.shijihaiwai.browser.R;

public class CommonWithIconDialog extends MyDialog{
    /**
     * One shared instance backs every newInstance call, so each call replaces the arguments of the
     * dialog handed out before.
     */
    static CommonWithIconDialog dialog = new CommonWithIconDialog();
    public static CommonWithIconDialog newInstance(String title,int imageId, String content) {
        Bundle args = new Bundle();
        args.putString("content",content);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Stores content and imageId under the same keys MyDialog reads back in onCreate.
     */
    public static CommonWithIconDialog newInstance( int imageId, String content) {
        Bundle args = new Bundle();
        args.putString("content",content);
        args.putInt("imageId",imageId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_common;
    }
}
