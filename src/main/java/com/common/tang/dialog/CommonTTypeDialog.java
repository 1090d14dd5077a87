package com.common.tang.dialog;

import android.os.Bundle;

/**
 * Confirm dialog with a title, a text and two buttons, no picture.
 */
public class CommonTTypeDialog extends MyDialog {

    public static CommonTTypeDialog newInstance(String title, String content) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        CommonTTypeDialog dialog = new CommonTTypeDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
