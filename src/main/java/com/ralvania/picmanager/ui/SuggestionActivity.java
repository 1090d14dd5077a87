/*
 * Collects free-text feedback and an optional contact, caps the feedback at 200 characters and
 * sends both through RequestMethod.FeedBack. Views are found in initView, and ButterKnife.bind in
 * onCreate attaches the back and submit click handlers from the generated binding. initListener
 * adds the length watcher. Submitting checks that the text is not blank, and the server reply then
 * picks a result dialog that closes the screen or a login prompt.
 */
package com.ralvania.picmanager.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.utils.SizeUtil;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.shijihaiwai.browser.R;

import com.common.tang.activity.LoginActivity;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.FeedbackBean;
import com.ralvania.picmanager.config.RootConfig;
import com.ralvania.picmanager.net.bean.FeedbackParams;
import com.ralvania.picmanager.net.http.RequestMethod;
import com.ralvania.picmanager.net.retrofit.BaseObserver;
import com.ralvania.picmanager.widget.dialog.DialogHelper;

public class SuggestionActivity extends BasePwdActivity {

    private static final String TAG = SuggestionActivity.class.getSimpleName();

    private ImageView asIvBask;
    private EditText asEtSuggestion;
    TextView asEtContact;
    TextView asBtnLogot;

    TextView textListener;
    /**
     * Last text whose length was at most 200, shared between the watcher and the restore step when
     * input overflows.
     */
    private String maxContent;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggesttion;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        asIvBask = findViewById(R.id.as_iv_bask);
        asEtSuggestion = findViewById(R.id.as_et_suggestion);
        asEtContact = findViewById(R.id.as_et_contact);
        asBtnLogot = findViewById(R.id.as_btn_logot);
        textListener = findViewById(R.id.text_length_view);
    }

    @Override
    protected void initData() {
        setImmersionBar();
    }

    @Override
    protected void initListener() {
        asEtSuggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Under the limit the text is accepted and the counter shows its length,
                        // e.g. 57 characters gives "57 / 200".
                        if (s.toString().length() < 200) {
                            maxContent = s.toString();
                            textListener.setText(s.toString().length() + " / " + 200);
                            return;
                        }
                        // Exactly 200 is still accepted and saved, and falls through to the full
                        // counter below.
                        if (s.toString().length() == 200) {
                            maxContent = s.toString();
                        }
                        // Over the limit, for example a 201st character typed or a paste taking
                        // 150 characters to 250, the field is reset to the last accepted text (200
                        // or 150 characters here). That setText fires this watcher again with the
                        // shorter text, which updates the counter on its own.
                        if (s.toString().length() > 200) {
                            Toast.makeText(mContext, "字数已达最大值，请减少字数后尝试", Toast.LENGTH_SHORT).show();
                            asEtSuggestion.setText(maxContent);
                        }
                        textListener.setText(200 + " / " + 200);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.as_iv_bask)
    public void onAsIvBaskClicked() {
        finish();
    }

    @OnClick(R.id.as_btn_logot)
    public void onAsBtnLogotClicked() {
        // Blank or whitespace-only feedback shows an error on the field and sends nothing.
        if (TextUtils.isEmpty(asEtSuggestion.getText().toString().trim())) {
            asEtSuggestion.setError(getResources().getString(com.tang.project.R.string.tv_feedback_submit_empty));
            return;
        }
        // The contact is optional, and both branches yield the trimmed text, so a blank contact
        // becomes "".
        String contact = asEtContact.getText().toString().trim().length() > 0 ?
                asEtContact.getText().toString().trim() : "";
        submitContent(contact, asEtSuggestion.getText().toString().trim());
    }

    /**
     * 提交反馈
     * @param content 意见反馈
     */
    private void submitContent(String contactName, String content) {

        // onNext handles only two outcomes: success shows the result dialog and an unauthorized
        // reply shows the login prompt. A null reply or any other failure leaves the screen as it
        // is with no message.
        RequestMethod.FeedBack(new FeedbackParams(content, contactName, "just test image"), new BaseObserver<FeedbackBean>() {
            @Override
            public void onNext(FeedbackBean requestParentBean) {
                if (requestParentBean != null && requestParentBean.isSuccess()) {
                    showResultDialog();
                } else if (requestParentBean != null && requestParentBean.isUnauthorized()) {
                    showLoginDialog();
                }
            }
        });
    }

    /**
     * 显示提交结果Dialog
     */
    private void showResultDialog() {
        AlertDialog dialog = DialogHelper.getInstance().createFinishSuggestionDialog(mContext, new DialogHelper.MsgCallback() {

            // Both buttons dismiss and then finish the activity, so the screen closes whichever
            // way the result dialog is answered.
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                SuggestionActivity.this.finish();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
                SuggestionActivity.this.finish();
            }
        });
        dialog.show();
        // Sizing is applied only after show(), once the dialog's window exists.
        SizeUtil.setDialog(dialog);
    }

    /**
     * 登录的Dialog
     */
    private void showLoginDialog() {
        final DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("温馨提示");
        builder.setMessage("未登录或登录已过期，请先登录");
        builder.setShowMessage(true);
        builder.setOkText("立即登录");
        AlertDialog dialog = DialogHelper.getInstance().createSureDialog(mContext, builder, new DialogHelper.SureCallback() {

            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                // Dismisses first, then hands off to readyGoThenKill with LoginActivity.
                // Cancelling below only dismisses, so the typed feedback stays for a retry after
                // login.
                SuggestionActivity.this.readyGoThenKill(LoginActivity.class);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialogSize(dialog, RootConfig.DIALOG_WIDTH, 255);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the layout is already set when ButterKnife looks up the
        // views for the click bindings.
        ButterKnife.bind(this);
    }
}
