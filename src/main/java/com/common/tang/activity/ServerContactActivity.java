/*
 * Customer-service screen. initData asks the server for the QQ number, keeps it in the static
 * AppConfig.contact_qq and shows it, and the copy and open rows hand that number to
 * ContactServerHelper.
 */
package com.common.tang.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.common.tang.helper.ContactServerHelper;
import com.common.tang.net.MethodsRequest;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.ConfigCsdSerVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;
import com.thl.commonframe.config.AppConfig;

/**
 * Customer service page: the server's QQ number, to copy or to open in QQ.
 */
public class ServerContactActivity extends MyBaseAppActivity {
    private TextView qqView;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_server_contact;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        initPubTitleBar("联系客服", true);
        qqView = findViewById(R.id.contact_qq);
        findViewById(R.id.contact_copy).setOnClickListener(this);
        findViewById(R.id.contact_open).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without a successful reply, the view keeps its layout text and AppConfig.contact_qq
        // keeps its previous value.
        MethodsRequest.getServerQQ(new BaseObserver<BaseEntity<ConfigCsdSerVo>>(this) {
            @Override
            public void onNext(BaseEntity<ConfigCsdSerVo> response) {
                if (MyUtils.isResponseSuccess(response) && response.getData() != null) {
                    // Stored statically, so a number fetched on an earlier visit is still usable
                    // on the next one, even before the new reply arrives.
                    AppConfig.contact_qq = response.getData().getQq();
                    qqView.setText(AppConfig.contact_qq);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Checked before the view id, so while the number is empty any tap on either row shows
        // only the error toast.
        if (TextUtils.isEmpty(AppConfig.contact_qq)) {
            MyUtils.showToast(this, "获取客服信息失败");
        } else if (view.getId() == R.id.contact_copy) {
            ContactServerHelper.copyQQ(this, AppConfig.contact_qq);
        } else if (view.getId() == R.id.contact_open) {
            ContactServerHelper.openQQ(this, AppConfig.contact_qq);
        }
    }
}
