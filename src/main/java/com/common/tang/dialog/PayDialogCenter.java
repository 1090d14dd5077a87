/*
 * Shows a payment dialog with two tappable rows, where a single tap both picks the payment type
 * and confirms it. convertView stores the view holder and makes this dialog the click handler of
 * both rows. A tap sets the type (1 for ll_pay_wx, 2 for ll_pay_ali), passes it to the
 * OnPayClickListener, calls the listener's onClick with the tapped row and then dismisses the
 * dialog.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.shijihaiwai.browser.R;

import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.listener.OnPayClickListener;

/**
 * 功能描述：支付弹出框
 * <p>
 */
public class PayDialogCenter extends BaseNiceDialog implements View.OnClickListener{

    private OnPayClickListener payListener;
    private String content;
    /**
     * The dialog of the last newInstance call; each call makes a new one.
     */
    public static PayDialogCenter dialog;


    public static PayDialogCenter newInstance(String content) {
        dialog = new PayDialogCenter();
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
        // The holder must be stored first because initialCheckBox reads it from the field.
        initialContentAndTitleImage(viewHolder);
        initialCheckBox();
    }
    LinearLayout wxPay,aliPay;

    public void initialCheckBox() {
        wxPay = (LinearLayout)viewHolder. getView(R.id.ll_pay_wx);
        wxPay.setOnClickListener(this);
        aliPay = (LinearLayout)viewHolder. getView(R.id.ll_pay_ali);
        aliPay.setOnClickListener(this);
    }

    /**
     * setPayType is sent before onClick, so onClick can read the new type. For example, tapping
     * ll_pay_ali sends type 2 and then onClick with that row's view. The dialog is dismissed even
     * when no listener is set.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_pay_wx) {
            payType=1;
        }
        if (view.getId() == R.id.ll_pay_ali) {
            payType=2;
        }
        if (payListener != null) {
            payListener.setPayType(payType);
        }
        if (payListener != null) {
            payListener.onClick(view);
        }
        dismiss();
    }

    private void initialContentAndTitleImage(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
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
        return R.layout.dialog_pay_center;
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
