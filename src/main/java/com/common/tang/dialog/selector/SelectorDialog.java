/*
 * Shows a bottom-anchored picker with two options and reports the chosen option's type to a
 * listener. newInstance stores the title and options in the fragment arguments, and onCreate reads
 * them back into fields. convertView then fills the title and the two labels. onViewClicked makes
 * the two check boxes behave as a radio pair. The confirm button passes the checked option's
 * getType() to the listener set through setConfirm(ICommonListener), then dismisses.
 */
package com.common.tang.dialog.selector;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.shijihaiwai.browser.R;

import com.common.tang.dialog.BaseNiceDialog;
import com.common.tang.dialog.ViewHolder;
import com.tang.project.bean.SelectorInfo;
import com.tang.project.listener.ICommonListener;
import com.tang.project.listener.OnDialogClickListener;

public class SelectorDialog extends BaseNiceDialog {
    /**
     * The dialog of the last newInstance call; each call makes a new one.
     */
    static SelectorDialog dialog;
    int type;
    private String title;
    /**
     * Filled from the arguments in onCreate. The labels and the confirm logic act only when it
     * holds exactly two entries; with any other length they do nothing.
     */
    private SelectorInfo[] selectorInfos;
    private String content;
    private int imageId;
    @BindView(R.id.cb_radio1)
    CheckBox checkBox1;
    @BindView(R.id.cb_radio2)
    CheckBox checkBox2;
    @BindView(R.id.tv_ck_1)
    TextView textView1;
    @BindView(R.id.tv_ck_2)
    TextView textView2;
    @BindView(com.tang.project.R.id.dialog_title)
    TextView titleView;
     /**
      * Receives the selected type on confirm. Only setConfirm(ICommonListener) sets it, so set it
      * before the dialog is shown.
      */
     ICommonListener commonListener;

    public static SelectorDialog newInstance(String title,SelectorInfo[] selectorInfos) {
        initialDialog(title,selectorInfos);
        return dialog;
    }


    /**
     * The options travel as a Serializable array in the arguments Bundle, so they are read back
     * from there rather than passed straight to fields. Gravity BOTTOM anchors the dialog to the
     * bottom edge.
     */
    private static void initialDialog(String title,SelectorInfo[] selectorInfos) {
        dialog = new SelectorDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("selector_info", selectorInfos);
        dialog.setArguments(bundle);
        dialog.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgumentsFromBundle();
    }

    private void getArgumentsFromBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        selectorInfos= (SelectorInfo[])bundle.getSerializable("selector_info");
        title = bundle.getString("title");

    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        titleView.setText(title);
        if (selectorInfos!=null&&selectorInfos.length==2) {
            textView1.setText( selectorInfos[0] .getInfo());
            textView2.setText( selectorInfos[1].getInfo());
        }
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_selector;
    }

    @OnClick({R.id.cb_radio1, R.id.cb_radio2, R.id.btn_my_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_radio1:
                // Tapping a box unchecks the other one and forces the tapped one back on. A second
                // tap on the checked box therefore cannot clear it, and at most one box stays
                // checked.
                checkBox2.setChecked(false);
                if (!checkBox1.isChecked())
                    checkBox1.setChecked(true);
                break;
            case R.id.cb_radio2:
                checkBox1.setChecked(false);
                if (!checkBox2.isChecked())
                    checkBox2.setChecked(true);
                break;
            case R.id.btn_my_sure:

                // If neither box is checked, nothing is reported but the dialog still closes. If
                // the option array is missing or the wrong length, the button does nothing and the
                // dialog stays open.
                if (selectorInfos!=null&&selectorInfos.length==2) {
                    if (checkBox1.isChecked()){
                        commonListener.update(selectorInfos[0] .getType());
                    }else if (checkBox2.isChecked()){
                        commonListener.update(selectorInfos[1] .getType());
                    }
                    dismiss();
                }
                break;
        }
    }

    /**
     * The inherited cancel and confirm setters here only return this for chaining and keep no
     * callback.
     */
    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener cancelListener) {
        return this;
    }

    @Override
    public BaseNiceDialog setCancel(String text, OnDialogClickListener cancelListener) {
        return this;
    }

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener confirmListener) {
        return this;
    }

    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener cancelListener) {
        return this;
    }

    @Override
    public BaseNiceDialog setConfirm(String text, OnDialogClickListener confirmListener) {
        // A non-empty text sets the title to a fixed string rather than to the text, and the
        // listener is not kept.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText("是否开启壁纸声音");
        }
        return this;
    }
    public BaseNiceDialog setConfirm(ICommonListener confirmListener) {
        this.commonListener = confirmListener;
        return this;
    }
}
