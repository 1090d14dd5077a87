/*
 * Builds a dialog whose layout id, button texts and click handlers are set through chained calls
 * before it is shown. When the base class asks for its views, convertView first wires the confirm,
 * cancel and close-image handlers, then runs the caller's ViewConvertListener, so the caller has
 * the last word on those views. The layout id and button texts are written to the saved state and
 * read back in onCreate. Every wired view dismisses the dialog after its handler runs.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.tang.project.listener.OnDialogClickListener;

/**
 * NiceDialog for any layout: the caller's ViewConvertListener fills it; confirm/cancel/close
 * listeners go to the layout's btn_my_sure / btn_my_cancel / img_my_cancel where it has them,
 * and each of them closes the dialog.
 */
public class NiceDialog extends BaseNiceDialog {
    private int layoutId;
    private ViewConvertListener convertListener;
    private String sureText;
    private String cancelText;
    private OnDialogClickListener sureListener;
    private OnDialogClickListener cancelListener;
    private OnDialogClickListener imgCancelListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation. On recreation the stored values replace the fields, and the
        // current field value is the fallback when a key is missing.
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt("nice_layout_id", layoutId);
            sureText = savedInstanceState.getString("nice_sure_text", sureText);
            cancelText = savedInstanceState.getString("nice_cancel_text", cancelText);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("nice_layout_id", layoutId);
        outState.putString("nice_sure_text", sureText);
        outState.putString("nice_cancel_text", cancelText);
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Runs before convertListener, so any text or click handler the caller sets on the same
        // ids in its convertView replaces these.
        wire(holder, R.id.btn_my_sure, sureText, sureListener);
        wire(holder, R.id.btn_my_cancel, cancelText, cancelListener);
        wire(holder, R.id.img_my_cancel, null, imgCancelListener);
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    private void wire(ViewHolder holder, int id, String text, OnDialogClickListener listener) {
        View view = holder.getView(id);
        // Views missing from the layout are skipped, so one method serves layouts that have any
        // subset of the three controls.
        if (view == null) return;
        // Null or empty text leaves the layout's own label; a Button passes this check because it
        // is a TextView.
        if (!TextUtils.isEmpty(text) && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // The dialog is dismissed even when no handler was set, so every wired view also
            // closes it.
            dismiss();
        });
    }

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener listener) {
        // A null text keeps the label from the layout.
        return setConfirm(null, listener);
    }

    @Override
    public BaseNiceDialog setConfirm(String text, OnDialogClickListener listener) {
        sureText = text;
        sureListener = listener;
        return this;
    }

    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener listener) {
        return setCancel(null, listener);
    }

    @Override
    public BaseNiceDialog setCancel(String text, OnDialogClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener listener) {
        // Has no text argument because the target is an image, which wire never labels.
        imgCancelListener = listener;
        return this;
    }
}
