/*
 * Bottom bar view that, once inflated, wires its five buttons to itself and routes each tap to the
 * hosting MainActivity and to its model's current tab. The bar does not watch the model, so the
 * host must call refreshDeskCountTextView after tab changes or navigation. That call both writes
 * the tab count and enables back and forward from the current tab's history.
 */
package com.galdalix.browser.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.core.SunViewAdapter;
import com.galdalix.browser.core.Tab;

/**
 * The browser's bottom bar: back, forward, home, the tabs (with their count) and the menu.
 */
public class BottomToolbar extends LinearLayout implements View.OnClickListener {
    private TextView mDeskCount;
    private View mBack;
    private View mForward;

    public BottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDeskCount = findViewById(R.id.bottom_desk_count);
        mBack = findViewById(R.id.bottom_back);
        mForward = findViewById(R.id.bottom_forward);
        // Only back and forward are kept as fields, because the refresh toggles their enabled
        // state; the other three buttons just need listeners.
        mBack.setOnClickListener(this);
        mForward.setOnClickListener(this);
        findViewById(R.id.bottom_home).setOnClickListener(this);
        findViewById(R.id.bottom_desks).setOnClickListener(this);
        findViewById(R.id.bottom_menu).setOnClickListener(this);
    }

    private MainActivity getMain() {
        // The view's context must be the MainActivity itself; any other context fails this cast
        // with a ClassCastException.
        return (MainActivity) getContext();
    }

    /**
     * Shows the tab count and which way the current tab can go.
     */
    public void refreshDeskCountTextView() {
        SunViewAdapter model = getMain().getModel();
        mDeskCount.setText(String.valueOf(model.getCount()));
        Tab desk = model.getCurrentDesk();
        // With no current tab, both arrows are disabled.
        mBack.setEnabled(desk != null && desk.canGoBack());
        mForward.setEnabled(desk != null && desk.canGoForward());
    }

    @Override
    public void onClick(View v) {
        Tab desk = getMain().getModel().getCurrentDesk();
        int id = v.getId();
        // Back and forward do nothing without a current tab; home, tabs and menu act regardless.
        if (id == R.id.bottom_back && desk != null) {
            desk.goBack();
        } else if (id == R.id.bottom_forward && desk != null) {
            desk.goForward();
        } else if (id == R.id.bottom_home) {
            getMain().getModel().launchHome();
        } else if (id == R.id.bottom_desks) {
            getMain().showDeskSwitcher();
        } else if (id == R.id.bottom_menu) {
            getMain().showPopupMenu();
        }
    }
}
