/*
 * Shows a payment dialog with a price text, two checkboxes that act as a one-of-two choice of
 * payment type, and a pay button. The price comes in as a fragment argument read in onCreate, and
 * convertView binds it and wires the pay button and the checkboxes. The chosen type is 1 for
 * cb_weixin and 2 for cb_alibaba. It is pushed to the OnPayClickListener when the listener is set
 * and on every checkbox tap, so the listener holds the latest choice before the pay button runs
 * its onClick.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.shijihaiwai.browser.R;

import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.listener.OnPayClickListener;

/**
 * 功能描述：支付弹出框
 * <p>
 */
public class PayDialog extends BaseNiceDialog implements View.OnClickListener{

    private OnPayClickListener payListener;
    private String content;
    /**
     * The dialog of the last newInstance call; each call makes a new one.
     */
    public static PayDialog dialog;


    public static PayDialog newInstance(String content) {
        dialog = new PayDialog();
        Bundle args = new Bundle();
        args.putString("content",content);
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgumentsFromBundle();
    }

    private void getArgumentsFromBundle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        content = arguments.getString("content");
    }
    /**
     * Starts at 1, so a listener set before any tap is told type 1.
     */
    private int payType=1;

    @Override
    public void convertView(ViewHolder viewHolder, BaseNiceDialog dialog) {
        // initialContentAndTitleImage must run first because it stores the holder that the other
        // two helpers read from the field.
        initialContentAndTitleImage(viewHolder);
        initialSureButton(dialog);
        initialCheckBox();
    }
    CheckBox wxCheckBox,aliCheckBox;

    public void initialCheckBox() {
        wxCheckBox = (CheckBox)viewHolder. getView(R.id.cb_weixin);
        wxCheckBox.setOnClickListener(this);
        aliCheckBox = (CheckBox)viewHolder. getView(R.id.cb_alibaba);
        aliCheckBox.setOnClickListener(this);
    }

    /**
     * A CheckBox toggles itself before this runs, so tapping an already checked box would uncheck
     * it; setting it checked again keeps exactly one box selected. For example, with cb_weixin
     * checked, tapping cb_alibaba unchecks cb_weixin, checks cb_alibaba and sends type 2.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cb_weixin) {
            aliCheckBox.setChecked(false);
            wxCheckBox.setChecked(true);
            payType=1;
        }
        if (view.getId() == R.id.cb_alibaba) {
            wxCheckBox.setChecked(false);
            aliCheckBox.setChecked(true);
            payType=2;
        }
        if (payListener != null) {
            payListener.setPayType(payType);
        }
    }

    private void initialSureButton(final BaseNiceDialog dialog) {
        Button btnConfirm = (Button) viewHolder.getView(R.id.btn_pay_now);
        // An empty or null sureText keeps the layout's label.
        if (!TextUtils.isEmpty(sureText)) {
            btnConfirm.setText(sureText);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payListener != null) {
                    payListener.onClick(view);
                }
                dialog.dismiss();
            }
        });
    }

    private void initialContentAndTitleImage(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        this.viewHolder.setText(R.id.tv_pay_price, content);
    }
   
    /**
     * The listener must not be null, because setPayType is called on it at once with the current
     * type.
     */
    public BaseNiceDialog setPayClickListener( OnPayClickListener sureListener) {
        this.payListener = sureListener;
        this.payListener.setPayType(payType);
        return this;
    }
    private String  sureText;
    public BaseNiceDialog setPayClickListener(String sureText, OnPayClickListener sureListener) {
        this.sureText=sureText;
        this.payListener = sureListener;
        this.payListener.setPayType(payType);
        return this;
    }
    @Override
    public int intLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    public BaseNiceDialog setCancel( OnDialogClickListener cancelListener) {
        return this;
    }

    @Override
    public BaseNiceDialog setCancel(String cancelText, OnDialogClickListener cancelListener) {
        return this;
    }

    @Override
    public BaseNiceDialog setConfirm( OnDialogClickListener sureListener) {
        return this;
    }

    @Override
    public BaseNiceDialog setConfirm(String sureText, OnDialogClickListener sureListener) {
        return this;
    }

    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener cancelImgListener) {
        return this;
    }

}
