/*
 * Builds a centered dialog with an optional title, a title image, a content text, a confirm
 * button, and an optional cancel button and close image. The factories put the values in fragment
 * arguments, onCreate copies them into fields, and convertView binds them to the views when the
 * layout is built. Listeners and button texts set through setCancel, setConfirm and setImgCancel
 * are read only in convertView, so they must be set before the view is created. Each button click
 * runs its listener, if any, and then dismisses the dialog.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvania.picmanager.utils.DialogTimer;
import com.tang.project.R;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.utils.GraphicUtils;

import java.lang.ref.WeakReference;

/**
 * 功能描述：确认和取消的dialog
 * <p>
 */
public class MyDialog extends BaseNiceDialog {
    private String title;
    private String content;
    private int imageId;
    /**
     * Looked up in convertView before initialContentAndTitleImage, which shows or hides it.
     */
    TextView  titleView;
    private static final int SINGLE_BUTTON_TYPE = 0;
    private static final int DOUBLE_BUTTON_TYPE = 1;
    private int type = SINGLE_BUTTON_TYPE;
    /**
     * When true, the confirm button runs a DialogTimer count-down on its label. Only the
     * four-argument factory sets it; otherwise it is false.
     */
    private boolean isCountDown;

    public static MyDialog newInstance(int imageId, String content) {
        MyDialog dialog = new MyDialog();
        initialDialog(null, imageId, content, dialog);
        return dialog;
    }

    public static MyDialog newInstance(String title, int imageId, String content) {
        MyDialog dialog = new MyDialog();
        initialDialog(title, imageId, content, dialog);
        return dialog;
    }

    /**
     * The title is put even when null, so getArgumentsFromBundle reads null and the title view is
     * hidden.
     */
    private static void initialDialog(String title, int imageId, String content, MyDialog dialog) {
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("imageId", imageId);
        args.putString("title", title);
        dialog.setArguments(args);
        dialog.setGravity(Gravity.CENTER);
    }

    /**
     * Takes the same arguments as the other factories plus isCountDown, and fills the bundle
     * itself rather than going through initialDialog.
     */
    public static MyDialog newInstance(String title, int imageId, String content, boolean isCountDown) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("imageId", imageId);
        args.putString("content", content);
        args.putBoolean("isCountDown", isCountDown);
        MyDialog dialog = new MyDialog();
        dialog.setArguments(args);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgumentsFromBundle();
    }

    /**
     * Missing keys read as Bundle defaults: null for the strings, 0 for imageId and false for
     * isCountDown.
     */
    private void getArgumentsFromBundle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        content = arguments.getString("content");
        imageId = arguments.getInt("imageId");
        title = arguments.getString("title");
        isCountDown = arguments.getBoolean("isCountDown");
    }

    @Override
    public void convertView(ViewHolder viewHolder, BaseNiceDialog dialog) {
        // The order matters: titleView must exist before initialContentAndTitleImage uses it, and
        // that method stores the holder the three button helpers read from the field.
        titleView=viewHolder.getView(R.id.dialog_title);
        initialContentAndTitleImage(viewHolder);
        initialCancelButton(dialog);
        initialSureButton(dialog);
        initialCancelImg(dialog);
    }

    private void initialCancelImg(BaseNiceDialog dialog) {
        // If getView yields null here, no click handler is set and the close image does nothing.
        ImageView btnCancel =(ImageView) viewHolder.getView(cn.shijihaiwai.browser.R.id.img_my_cancel);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelImgListener != null) {
                        cancelImgListener.onClick(view);
                    }
                    // The dialog is dismissed whether or not a listener was set.
                    dialog.dismiss();
                }
            });
        }
    }

    private void initialSureButton(final BaseNiceDialog dialog) {
        Button btnConfirm = (Button) viewHolder.getView(cn.shijihaiwai.browser.R.id.btn_my_sure);

        // The timer starts from the label the layout gives the button, before sureText is applied
        // below, so it gets the layout text rather than sureText. The button is passed in a
        // WeakReference so the timer does not keep it from being collected.
        if (isCountDown) {
            DialogTimer.startTimer(new WeakReference<TextView>(btnConfirm), btnConfirm.getText().toString(), 10, 1);
        }

        // An empty or null sureText keeps the layout's own label.
        if (!TextUtils.isEmpty(sureText)) {
            btnConfirm.setText(sureText);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sureListener != null) {
                    sureListener.onClick(view);
                }
                dialog.dismiss();
            }
        });
    }

    private void initialCancelButton(BaseNiceDialog dialog) {
        Button btnCancel = (Button) viewHolder.getView(cn.shijihaiwai.browser.R.id.btn_my_cancel);
        // With neither a cancel text nor a cancel listener, the whole left-button container is
        // hidden. Giving only a listener shows the button with a null text.
        if (TextUtils.isEmpty(cancelText) && cancelListener == null) {
            viewHolder.getView(cn.shijihaiwai.browser.R.id.ll_left_btn).setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    private void adjustMaginTopHightOfContentLayout() {
        ImageView imageView = viewHolder.getView(cn.shijihaiwai.browser.R.id.imageview_title_image);
        LinearLayout linearLayout = viewHolder.getView(cn.shijihaiwai.browser.R.id.ll_my_dialog_content);
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        contentLayoutParams.setMargins(GraphicUtils.dp2px(30), imageView.getMeasuredHeight() / 2, GraphicUtils.dp2px(30), 0);
        linearLayout.setLayoutParams(contentLayoutParams);
        adjustMaingTopOfContent(imageView);
    }

    private void adjustMaingTopOfContent(ImageView imageView) {
        TextView content=viewHolder.getView(R.id.dialog_content);
        LinearLayout.LayoutParams contentParams=(LinearLayout.LayoutParams)content.getLayoutParams();
        contentParams.topMargin=(imageView.getMeasuredHeight() / 2+GraphicUtils.dp2px(40));
        content.setLayoutParams(contentParams);
        showDiffWithLineNumWhenViewDrawDone(content);
    }

    private void showDiffWithLineNumWhenViewDrawDone(final TextView contentTv) {
        contentTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentTv.getLineCount()==1){
                    contentTv.setGravity(Gravity.CENTER);
                }else{
                    contentTv.setGravity(Gravity.START);
                }

            }
        });
    }

    /**
     * Stores the holder for the other helpers. An empty or null title sets the title view to GONE
     * so it takes no space. An imageId of 0 from a missing argument is passed to setImage as is.
     */
    private void initialContentAndTitleImage(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        this.viewHolder.setText(R.id.dialog_content, content);
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            this.viewHolder.setText(R.id.dialog_title, title);
        }else {
            titleView.setVisibility(View.GONE);
        }
        this.viewHolder.setImage(cn.shijihaiwai.browser.R.id.imageview_title_image, imageId);
    }

    private OnDialogClickListener cancelImgListener;
    private String cancelText;

    /**
     * Stores values that initialCancelButton reads in convertView; calls made after the view is
     * built do not change the shown button.
     */
    @Override
    public BaseNiceDialog setCancel(String cancelText, OnDialogClickListener cancelListener) {
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        return this;
    }

    private OnDialogClickListener cancelListener;

    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * This listener runs before dismissal when the close image is tapped.
     */
    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener cancelImgListener) {
        this.cancelImgListener = cancelImgListener;
        return this;
    }

    private OnDialogClickListener sureListener;
    private String sureText;

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener sureListener) {
        this.sureListener = sureListener;
        return this;
    }

    /**
     * sureText replaces the confirm label only if non-empty. The listener may be null, in which
     * case a tap only dismisses.
     */
    @Override
    public BaseNiceDialog setConfirm(String sureText, OnDialogClickListener sureListener) {
        this.sureText = sureText;
        this.sureListener = sureListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return cn.shijihaiwai.browser.R.layout.dialog_common;
    }

}
