/*
 * Reuses all of MyDialog's binding and button handling, but with a different layout and with the
 * dialog placed at the bottom of the window instead of the center. Its own static initialDialog
 * hides MyDialog's: it creates the instance, stores it in the static field and fills the title,
 * image and content arguments. Each factory then returns that field.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.view.Gravity;

import cn.shijihaiwai.browser.R;

/**
 * 功能描述：确认和取消的dialog
 * <p>
 */
public class MyDialog2 extends MyDialog {

    /**
     * The dialog of the last newInstance call; each call makes a new one.
     */
    static MyDialog2 dialog;

    public static MyDialog2 newInstance(int imageId, String content) {
        initialDialog(null, imageId, content);
        return dialog;
    }

    public static MyDialog2 newInstance(String title, int imageId, String content) {
        initialDialog(title, imageId, content);
        return dialog;
    }

    private static void initialDialog(String title, int imageId, String content) {
        dialog = new MyDialog2();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("imageId", imageId);
        args.putString("title", title);
        dialog.setArguments(args);
        dialog.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_common_with_dif_bg_for_cancel;
    }
}
