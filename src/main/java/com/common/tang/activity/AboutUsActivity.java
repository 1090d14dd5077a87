/*
 * About screen. It shows the installed version name, and its two rows open the agreement and
 * privacy pages whose addresses MyApplication.initServer stored in AppConfig.
 */
package com.common.tang.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.thl.commonframe.config.AppConfig;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

/**
 * About the app: icon, name, version and the agreement / privacy pages.
 */
public class AboutUsActivity extends MyBaseAppActivity {

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        initPubTitleBar("关于我们", true);
        TextView version = findViewById(R.id.about_version);
        try {
            // The version comes from this package's PackageInfo, for example "版本 1.2.0".
            version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version row is hidden rather than left blank.
            version.setVisibility(View.GONE);
        }
        // Both rows go to this activity's onClick, since MyBaseAppActivity implements
        // View.OnClickListener.
        findViewById(R.id.about_agreement).setOnClickListener(this);
        findViewById(R.id.about_private).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.about_agreement) {
            Fhad_WebPageActivity.openActivity(this, AppConfig.url_agreement, "用户协议");
        } else if (view.getId() == R.id.about_private) {
            Fhad_WebPageActivity.openActivity(this, AppConfig.url_private, "隐私政策");
        }
    }
}
