package com.tang.project.listener;

import android.view.View;

/**
 * Gets the chosen pay type (1 = WeChat, 2 = Alipay) on each choice, then the pay button's click.
 */
public interface OnPayClickListener {
    void setPayType(int payType);

    void onClick(View view);
}
