/*
 * Builds a MyDialog that shows the dialog_common layout, with the title, image resource and
 * content text passed as fragment arguments. MyDialog reads them in onCreate and binds them in
 * convertView, and it supplies all of the button handling.
 */
package com.common.tang.dialog;

import android.os.Bundle;

import cn.shijihaiwai.browser.R;

public class CommonWithIconDialog extends MyDialog{
    /**
     * The dialog of the last newInstance call; each call makes a new one.
     */
    static CommonWithIconDialog dialog;
    public static CommonWithIconDialog newInstance(String title,int imageId, String content) {
        dialog = new CommonWithIconDialog();
        Bundle args = new Bundle();
        args.putString("content",content);
        args.putString("title",title);
        args.putInt("imageId",imageId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * With no title argument, MyDialog reads null and hides the title view. Neither factory sets
     * gravity or isCountDown, so the count-down stays off.
     */
    public static CommonWithIconDialog newInstance( int imageId, String content) {
        dialog = new CommonWithIconDialog();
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
