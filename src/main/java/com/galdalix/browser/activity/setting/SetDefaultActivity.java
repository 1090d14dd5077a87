/*
 * Screen for making this browser the system default or clearing another app's default, with the
 * actual work done by DefBroSet. onCreate wires both buttons and the title bar. onResume asks
 * DefBroSet for the current state every time the screen becomes visible and shows either the set
 * button or the clear button.
 */
package com.galdalix.browser.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.activity.BaseActivity;

public class SetDefaultActivity extends BaseActivity implements View.OnClickListener {

    private Button mSetButton;
    private Button mClearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default);
        ImageView guide = findViewById(R.id.default_browser_guide);
        mSetButton = findViewById(R.id.set_default_browser);
        mClearButton = findViewById(R.id.clear_default_browser);
        mSetButton.setOnClickListener(this);
        mClearButton.setOnClickListener(this);
        initActionBar();
    }

    private void initActionBar() {
        View title_back = findViewById(R.id.title_back_layout);
        TextView title = findViewById(R.id.titlebar_title);
        title.setText(R.string.default_browser_title);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetDefaultActivity.this.finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back to the screen refreshes the buttons. With a
        // default present, DefBroSet.mOtherPkgName, read right after this check, picks the view:
        // this app's package gives the already-set view, any other package the clear view. With no
        // default, the set view is shown.
        if (DefBroSet.isDefaultOtherBrowser(this)) {
            if (DefBroSet.mOtherPkgName.equals(getPackageName())) {
                showAlreadySetView();
            } else {
                showClearView();
            }
        } else {
            showSettingView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_default_browser: {
                // The buttons are not switched here; any new state appears on the next onResume.
                DefBroSet.setAsDefaultBrowser(this);
                break;
            }
            case R.id.clear_default_browser: {
                boolean ret = DefBroSet.clearDefaultBrowser(this);
                // Only a true result switches to the set button; on false the clear button stays
                // visible.
                if (ret) {
                    showSettingView();
                }
                break;
            }
            default:
                break;
        }
    }

    private void showSettingView() {
        mClearButton.setVisibility(View.GONE);
        mSetButton.setVisibility(View.VISIBLE);
    }

    private void showClearView() {
        mSetButton.setVisibility(View.GONE);
        mClearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the same buttons showing as showClearView: only the clear button is visible.
     */
    private void showAlreadySetView() {
        mSetButton.setVisibility(View.GONE);
        mClearButton.setVisibility(View.VISIBLE);
    }

}
