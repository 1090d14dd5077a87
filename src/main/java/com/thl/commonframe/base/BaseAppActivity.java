/*
 * Gives app activities a default of not requiring login and reads the login flag from the
 * application, which must be a FrameApplication or the cast fails. Also fills the shared title
 * bar: the title text, plus a back area that finishes the activity.
 */
package com.thl.commonframe.base;

import android.view.View;
import android.widget.TextView;

import com.thl.commonframe.FrameApplication;
import com.thl.framework.R;
import com.thl.framework.base.BaseActivity;

/**
 * Template activity of the app: login state from the application, and the common title bar.
 */
public abstract class BaseAppActivity extends BaseActivity {

    @Override
    public boolean isMustLogin() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return ((FrameApplication) getApplication()).isLogin();
    }

    public void initPubTitleBar(String title, boolean showBack) {
        TextView titleView = findViewById(R.id.titlebar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = findViewById(R.id.title_back_layout);
        if (back != null) {
            // INVISIBLE rather than GONE keeps the back area's space, so the title does not shift.
            back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
            back.setOnClickListener(v -> finish());
        }
    }
}
