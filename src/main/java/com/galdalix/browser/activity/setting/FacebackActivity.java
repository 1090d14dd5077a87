/*
 * Feedback screen where the user types a suggestion and an optional contact, then submits them to
 * the server. onClickView turns away blank suggestions with a toast. submitContent shows a loading
 * dialog and posts a SuggestRequestBean through MethodsRequest.suggestion. The observer then
 * either runs delayRunnable to close the screen or dismisses the dialog and shows a failure toast.
 */
package com.galdalix.browser.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.ToastUtils;
import com.common.tang.net.MethodsRequest;
import com.galdalix.browser.activity.BaseActivity;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.SuggestRequestBean;
import com.tang.project.bean.response.SuggestVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

public class FacebackActivity extends BaseActivity {
    @BindView(R.id.titlebar_title)
    TextView title;
    @BindView(R.id.as_et_suggestion)
    TextView asEtSuggestion;
    @BindView(R.id.as_et_contact)
    TextView asEtContact;
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faceback);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout; the fields stay null until this runs.
        ButterKnife.bind(this);
        title.setText("问题反馈");
    }

    @OnClick({R.id.title_back_layout, R.id.as_btn_logot})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.title_back_layout:
                finish();
                break;
            case R.id.as_btn_logot:
                // Null, zero-length and whitespace-only text count as empty.
                if (TextUtils.isEmpty(asEtSuggestion.getText().toString().trim())) {
                    ToastUtils.showShort(getResources().getString(
                            com.tang.project.R.string.tv_feedback_submit_empty));
                } else {
                    submitContent();
                }
                break;

            default:
                break;
        }
    }

    private void submitContent() {
        // Checks the untrimmed text, but onClickView has already turned away whitespace-only
        // input, so any text reaching here passes.
        if(TextUtils.isEmpty(asEtSuggestion.getText().toString())){
            ToastUtils.showShort("意见内容不能为空");
        }else{
            showloadingDialog("正在提交中");
            // On success the runnable ends the loading state, shows a thanks toast and closes the
            // screen.
            SuggestRequestBean bean = new SuggestRequestBean();
            bean.setContent(asEtSuggestion.getText().toString());
            // The contact is sent exactly as typed and may be empty; nothing checks it.
            bean.setContact(asEtContact.getText().toString());
            MethodsRequest.suggestion(bean, new BaseObserver<BaseEntity<SuggestVo>>() {
                @Override
                public void onNext(BaseEntity<SuggestVo> entity) {
                    // A delivered response can still report failure, so success is judged by
                    // MyUtils.isResponseSuccess, not by onNext being called.
                    if (MyUtils.isResponseSuccess(entity)) {
                        delayRunnable.run();
                    } else {
                        // On failure the screen stays open with the typed text kept, so the user
                        // can submit again.
                        dismissLoadingDialog();
                        ToastUtils.showShort(R.string.feedback_submit_failed);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The base observer's error handling runs first, then the loading dialog is
                    // cleared so the screen is not left blocked.
                    super.onError(e);
                    dismissLoadingDialog();
                    ToastUtils.showShort(R.string.feedback_submit_failed);
                }
            });
        }
    }

    /**
     * Called directly from onNext; as an instance field it exists from construction, before any
     * response can arrive.
     */
    private  Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoadingDialog();
            ToastUtils.showShort("感谢你的反馈意见，我们会尽快改善，谢谢您的支持与关注！");
            finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
