/*
 * Shows a ProgressDialog whose content is replaced by the load_net_layout view, with the dimming
 * behind the window turned off.
 */
package com.common.tang.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import apache.rio.kluas_third.R;

public class LoadNetDialog extends ProgressDialog {
    public LoadNetDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadNetDialog(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialog的内容
        setContentView(R.layout.load_net_layout);

        Window window = getWindow();
        // Writing the attributes back with setAttributes is what makes the window apply the new
        // dim value.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0f; // 不需要背景层变暗
        window.setAttributes(lp);
    }
}
