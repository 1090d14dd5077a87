/*
 * Callback handed the view clicked in a dialog.
 */
package com.tang.project.listener;

import android.view.View;

public interface OnDialogClickListener {
    void onClick(View view);
}
