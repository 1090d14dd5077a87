/*
 * Builds and wires the app's dialogs as AppCompat AlertDialogs. Each create method inflates its
 * own layout and fills the text, either from a Builder or from fixed strings. It then attaches
 * click listeners that pass the dialog back to a caller-supplied callback interface, and returns
 * the dialog without showing it. getInstance hands out one shared object, but no create method
 * reads any state from it, so every dialog built is independent. Callers own show() and, for most
 * buttons, dismissal, because only some cancel and close handlers dismiss the dialog themselves.
 */
package com.ralvania.picmanager.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.utils.DialogTimer;
import com.tang.project.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Formatter;

public class DialogHelper {

    /**
     * Lazily created shared object; being public, other code can also read or overwrite it
     * directly.
     */
    public static DialogHelper instance;


    /**
     * The second null check runs inside the class lock, so a thread that waited on the lock finds
     * the object the first thread made instead of creating another.
     */
    public static DialogHelper getInstance() {
        if (null == instance) {
            synchronized (DialogHelper.class) {
                if (null == instance) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }


    //创建警告对话框
    public AlertDialog createWarningDialog(Context context, Builder builder, SureCallback callback) {
        // Confirm/cancel dialog: title, message and both button labels come from builder, and the
        // OK button, cancel button and close icon all report through callback.
        View mvView = LayoutInflater.from(context).inflate(R.layout.permission_warning_dialog, null);
        TextView mTvTitle = mvView.findViewById(R.id.dialog_title);
        TextView mTvContent = mvView.findViewById(R.id.dialog_content);
        TextView mBtnOk = mvView.findViewById(R.id.btn_ok);
        ImageView mImageView = mvView.findViewById(R.id.img_cancel);
        TextView mBtnCancel = mvView.findViewById(R.id.btn_cancel);
        mTvTitle.setText(builder.getTitle());
        // When the message contains the marker text, the builder's message is not shown at all; a
        // fixed literal replaces it. Single characters at offsets 40 and 55 of that literal are
        // made bold and red. The offsets count UTF-16 units into that exact literal, so editing
        // the text without moving them highlights other characters.
        if (builder.getMessage().contains("按%确认")) {
            SpannableString styledText = new
                    SpannableString("确定更换为计算器模式吗？\n注：1.更改图标后，进入App计算器界面输入密码后按 % 确认\n2.忘记密码 长按【+】显示密码");
            styledText.setSpan(new TypefaceSpan("default-bold"), 40, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(Color.RED), 40, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TypefaceSpan("default-bold"), 55, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(Color.RED), 55, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvContent.setText(styledText);
        } else {
            mTvContent.setText(builder.getMessage());
        }
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        //设置对话框的布局视图
        mAlertDialog.setView(mvView);
        mBtnOk.setText(builder.getOkText());
        mBtnCancel.setText(builder.getCancelText());
        // OK and cancel only notify callback, which must dismiss the dialog itself; both
        // dereference callback directly, so callback must be non-null.
        mBtnOk.setOnClickListener(v -> callback.onOk(mAlertDialog));
        mBtnCancel.setOnClickListener(v -> callback.onCancel(mAlertDialog));
        // The close icon notifies and then dismisses; with a null callback it does nothing, and
        // the dialog stays open.
        mImageView.setOnClickListener(v -> {
            if (null != callback) {
                callback.onCancel(mAlertDialog);
                mAlertDialog.dismiss();
            }
        });
        // Dialog creates its window in its constructor, so getWindow is usable here, before
        // show(), and the gravity applies once shown.
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        // The back key closes the dialog but an outside tap does not; closing by back goes through
        // no listener here, so callback.onCancel is not called then.
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);

        return mAlertDialog;
    }

    //倒计时警告对话框
    public AlertDialog createTimeWarningDialog(Context context, Builder builder, SureCallback callback) {
        // Same text substitution as createWarningDialog, but the OK label is handed to DialogTimer
        // instead of being set here, and both cancel controls dismiss.
        View view = LayoutInflater.from(context).inflate(R.layout.time_warning_dialog, null);
        TextView mTvTitle = view.findViewById(R.id.dialog_title);
        TextView mTvContent = view.findViewById(R.id.dialog_content);
        TextView mButtonOk = view.findViewById(R.id.btn_ok);
        ImageView mImageView = view.findViewById(R.id.img_cancel);
        TextView mBtnCancel = view.findViewById(R.id.btn_cancel);
        mTvTitle.setText(builder.getTitle());//对话框标题
        if (builder.getMessage().contains("按%确认")) {//若包含按%确认
            SpannableString styledText = new
                    SpannableString("确定更换为计算器模式吗？\n注：1.更改图标后，进入App计算器界面输入密码后按 % 确认\n2.忘记密码 长按【+】显示密码");
            // Same offsets 40 and 55 as in createWarningDialog; the two copies of the literal and
            // their offsets must change together.
            styledText.setSpan(new TypefaceSpan("default-bold"), 40, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(Color.RED), 40, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TypefaceSpan("default-bold"), 55, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(Color.RED), 55, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvContent.setText(styledText);
        } else {
            mTvContent.setText(builder.getMessage());//若没有包含，则按照传递过来的内容设置Content
        }
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.setView(view);
        // OK leaves dismissal to callback, so callback decides when the countdown dialog closes.
        mButtonOk.setOnClickListener(v -> callback.onOk(mAlertDialog));
        mImageView.setOnClickListener(v -> {
            if (null != callback) {
                callback.onCancel(mAlertDialog);
                mAlertDialog.dismiss();
            }
        });
        // The cancel button behaves like the close icon: notify, then dismiss, and both are
        // skipped when callback is null.
        mBtnCancel.setOnClickListener(v -> {
            if (null != callback) {
                callback.onCancel(mAlertDialog);
                mAlertDialog.dismiss();
            }
        });

        //入口参数：要改变的对象，按钮文字，倒计时秒数，更新类型
        DialogTimer.startTimer(new WeakReference<>(mButtonOk), builder.getOkText(), 5, 1);
        // Neither back nor an outside tap closes this dialog, so a button or the close icon is the
        // only way out.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        return mAlertDialog;
    }

    //忘记密码提示对话框
    public AlertDialog createPasswordWarningDialog(Context context, Builder builder, SureCallback callback) {
        // The only listener wired here is on the OK button, and back and outside taps are disabled
        // below, so callback.onOk must dismiss the dialog or it stays up.
        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.warning_dialog_style1, null);
        TextView mBtnTitle = dialogView.findViewById(R.id.dialog_title);
        TextView mBtnContent = dialogView.findViewById(R.id.dialog_content);
        TextView mButtonOk = dialogView.findViewById(R.id.btn_ok);
        mBtnTitle.setText(builder.getTitle());
        // As in the warning dialogs, the builder message is replaced by a fixed literal; offsets
        // 17 to 19 (two characters) and 30 to 31 are bold and red and are tied to that literal.
        if (builder.getMessage().contains("长按+按钮")) {
            SpannableString styledText = new
                    SpannableString("忘记密码，常规模式下长按密码键盘的删除按钮，计算机模式下长按+号按钮，可显示您的密码");
            styledText.setSpan(new TypefaceSpan("default-bold"), 17, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(Color.RED), 17, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TypefaceSpan("default-bold"), 30, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(Color.RED), 30, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBtnContent.setText(styledText);
        } else {
            mBtnContent.setText(builder.getMessage());
        }
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        //设置对话框的布局视图
        mAlertDialog.setView(dialogView);
        mButtonOk.setOnClickListener(v -> callback.onOk(mAlertDialog));
        // The countdown arguments 5 and 1 are passed exactly as in createTimeWarningDialog.
        DialogTimer.startTimer(new WeakReference<>(mButtonOk), builder.getOkText(), 5, 1);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);

        return mAlertDialog;
    }


    // 设置标题、编辑内容的对话框
    public AlertDialog createFolderDialog(Context context, Builder builder, EditDialogCallback callback) {
        // Name-entry dialog: the builder message becomes the hint, so the field starts empty, and
        // OK passes the typed text untrimmed, possibly empty, to onOkClick.
        View dialogView = LayoutInflater.from(context).inflate(com.common.nicedialog.R.layout.dialog_edit_item, null);
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();//创建编辑对话框
        TextView mTvTitle = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_title);
        EditText mEdEdit = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_edit);
        TextView mTvCancel = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_cancel);
        ImageView mImageView = dialogView.findViewById(R.id.img_cancel);
        TextView mButtonOk = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_ok);

        mTvTitle.setText(builder.getTitle());
        mEdEdit.setHint(builder.getMessage());//hint灰色的字体

        mAlertDialog.setView(dialogView);

        //设置窗口宽度为屏幕宽度的90%
        Window dialogWindow = mAlertDialog.getWindow();//获取AlertDialog的窗口
        dialogWindow.getDecorView();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();//获取对话框当前的参数值
        // Width is 90% of the display width, for example 1080 px becomes 972 px. The decor is
        // installed first, so its floating-window defaults cannot replace this width on show().
        params.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        dialogWindow.setAttributes(params);
        //设置按钮
        mTvCancel.setOnClickListener(v -> {
            if (null != callback) {
                callback.onCancelClick(mAlertDialog);
                mAlertDialog.dismiss();
            }
        });
        mImageView.setOnClickListener(v -> {
            if (null != callback) {
                callback.onCancelClick(mAlertDialog);
                mAlertDialog.dismiss();
            }
        });
        // OK does not dismiss, so callback can keep the dialog open and show an error for a
        // rejected name.
        mButtonOk.setOnClickListener(v -> {
            if (null != callback) {
                callback.onOkClick(mAlertDialog, mEdEdit.getText().toString());
            }
        });

        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);

        return mAlertDialog;
    }

    /**
     * Same layout as createFolderDialog, but the builder message is put in the field as editable
     * text rather than a hint; no close icon is wired and the width is not changed.
     */
    public AlertDialog createRenameDialog(Context context, Builder builder, EditDialogCallback callback) {//重命名对话框
        View dialogView = LayoutInflater.from(context).inflate(com.common.nicedialog.R.layout.dialog_edit_item, null);
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        TextView mTvTitle = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_title);
        EditText mEdEdit = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_edit);
        TextView mTvCancel = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_cancel);
        TextView mButtonOK = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_ok);
        mTvTitle.setText(builder.getTitle());
        mEdEdit.setText(builder.getMessage());//设置为编辑框的内容
        mAlertDialog.setView(dialogView);
        //设置按钮
        mTvCancel.setOnClickListener(v -> {
            if (null != callback) {
                callback.onCancelClick(mAlertDialog);
                mAlertDialog.dismiss();
            }
        });
        // OK leaves dismissal to callback; with a null callback both buttons do nothing.
        mButtonOK.setOnClickListener(v -> {
            if (null != callback) {
                callback.onOkClick(mAlertDialog, mEdEdit.getText().toString());
            }
        });

        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);

        return mAlertDialog;
    }

    //相册编辑弹窗
    public AlertDialog createEditPhotoDialog(Context context, ImageFolder mItem, AlbumCallback callback) {
        // Menu for one album: rename and delete call back with the given folder. The thumbnail row
        // is hidden but still wired, so making it visible again is enough to route taps to
        // onThumbnail.
        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.dialog_corner_item, null);
        TextView mRenamePic = dialogView.findViewById(cn.shijihaiwai.browser.R.id.id_tv_rename);
        TextView mSetThumbnail = dialogView.findViewById(cn.shijihaiwai.browser.R.id.id_tv_set_theme);
        TextView mDeletePic = dialogView.findViewById(cn.shijihaiwai.browser.R.id.id_tv_delete);
        mSetThumbnail.setVisibility(View.GONE);//隐藏设置封面选项
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        //设置对话框布局视图
        mAlertDialog.setView(dialogView);
        //设置按钮的监听
        mRenamePic.setOnClickListener(v -> callback.onRename(mAlertDialog, mItem));
        mSetThumbnail.setOnClickListener(v -> callback.onThumbnail(mAlertDialog, mItem));
        mDeletePic.setOnClickListener(v -> callback.onDelete(mAlertDialog, mItem));
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            // Colour 0 is fully transparent, so only the inflated layout's own background shows.
            // The window is also widened to MATCH_PARENT and given the style's animations.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.CENTER);//对话框从中间出现
            window.setWindowAnimations(R.style.ActivityStyle);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setAttributes(params);
        }
        return mAlertDialog;
    }


    //文件操作对话框
    public AlertDialog createDocFolderDialog(Context context, FileCallback callback) {
        // Reuses the album menu layout with new labels. Share is hidden but still wired to
        // onShareFile. No item carries a file, so callback must already know which one it acts on.
        // Cancelability is left at AlertDialog defaults.
        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.dialog_corner_item, null);
        TextView mRenamePic = dialogView.findViewById(cn.shijihaiwai.browser.R.id.id_tv_rename);
        TextView mSetThumbnail = dialogView.findViewById(cn.shijihaiwai.browser.R.id.id_tv_set_theme);
        TextView mDeletePic = dialogView.findViewById(cn.shijihaiwai.browser.R.id.id_tv_delete);
        mRenamePic.setText("重命名");
        mSetThumbnail.setText("分享");
        mDeletePic.setText("删除");
        mSetThumbnail.setVisibility(View.GONE);//隐藏分享选项
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        //设置对话框布局视图
        mAlertDialog.setView(dialogView);
        //设置按钮的监听
        mRenamePic.setOnClickListener(v -> callback.onRenameFile(mAlertDialog));
        mSetThumbnail.setOnClickListener(v -> callback.onShareFile(mAlertDialog));
        mDeletePic.setOnClickListener(v -> callback.onDeleteFile(mAlertDialog));

        Window window = mAlertDialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.ActivityStyle);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setAttributes(params);
        }
        return mAlertDialog;
    }

    //菜单操作弹窗
    public AlertDialog createMenuOverDialog(Context context, MenuItemCallback callback) {
        // Each of the four rows passes the dialog to its matching callback method. None of them
        // dismisses, and cancelability is left at the defaults.
        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.dialog_menu_item, null);
        LinearLayout mMoveBtn = dialogView.findViewById(cn.shijihaiwai.browser.R.id.menu_item_move);
        LinearLayout mCopyBtn = dialogView.findViewById(cn.shijihaiwai.browser.R.id.menu_item_copy);
        LinearLayout mShareBtn = dialogView.findViewById(cn.shijihaiwai.browser.R.id.menu_item_share);
        LinearLayout mRename = dialogView.findViewById(cn.shijihaiwai.browser.R.id.menu_item_rename);
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.setView(dialogView);//设置对话框的布局视图dialogView

        mMoveBtn.setOnClickListener(v -> callback.onMoveBtn(mAlertDialog));

        mCopyBtn.setOnClickListener(v -> callback.onCopyBtn(mAlertDialog));

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onShareBtn(mAlertDialog);
            }
        });


        mRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRename(mAlertDialog);
            }
        });
        return mAlertDialog;
    }


    //编码对话框
    public AlertDialog createEncodeDialog(Context context, EncodeCallback callback) {
        // Both buttons report through the same onOk method and are told apart by the boolean:
        // false from OK, true from cancel. Neither dismisses.
        View dialogView = LayoutInflater.from(context).inflate(com.meltenix.imagepicker.R.layout.dialog_album_notify, null);

        TextView mOK = dialogView.findViewById(com.meltenix.imagepicker.R.id.dialog_ok);
        TextView mCancel = dialogView.findViewById(com.meltenix.imagepicker.R.id.dialog_cancel);

        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();

        mAlertDialog.setView(dialogView);

        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOk(mAlertDialog, false);

            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOk(mAlertDialog, true);

            }
        });
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);

        return mAlertDialog;

    }

    //VIP警告对话框
    public AlertDialog createVipWarningDialog(Context context, Builder builder, SureCallback callback) {
        // Only the message comes from builder; the title and button labels are whatever the layout
        // holds. The close icon calls onCancel without dismissing.
        View dialogView = LayoutInflater.from(context).inflate(com.meltenix.imagepicker.R.layout.vip_warning_dialog, null);
        TextView mTvContent = dialogView.findViewById(com.meltenix.imagepicker.R.id.message_content);
        TextView mTvOkBtn = dialogView.findViewById(com.meltenix.imagepicker.R.id.ok_btn);
        ImageView mCancelBtn = dialogView.findViewById(com.meltenix.imagepicker.R.id.vip_warning_cancel);

        mTvContent.setText(builder.getMessage());

        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mTvOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOk(mAlertDialog);
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel(mAlertDialog);
            }
        });
        mAlertDialog.setView(dialogView);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);

        return mAlertDialog;
    }

    //加载对话框
    public AlertDialog createLoadingDialog(Context context, String content, boolean isshowing) {
        // No callback: isshowing goes only to setCancelable. With false, neither back nor outside
        // taps close the dialog, so the caller must dismiss it.
        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.dialog_load_item, null);
        TextView mTvMessage = dialogView.findViewById(cn.shijihaiwai.browser.R.id.dialog_progress_tv_message);
        mTvMessage.setText(content);
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).setView(dialogView).setCancelable(isshowing).create();
        return mAlertDialog;
    }

    /**
     * Single-button dialog; only OK is wired, so callback.onCancel is never called from here.
     */
    public AlertDialog createSureDialog(Context context, Builder builder, SureCallback callback) {
        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.dialog_sure_lyt_1, null);
        TextView mTvTitle = dialogView.findViewById(R.id.dialog_title);
        TextView mTvContent = dialogView.findViewById(R.id.dialog_content);
        TextView mBtnOk = dialogView.findViewById(R.id.btn_ok);

        mTvTitle.setText(builder.getTitle());
        mTvContent.setText(builder.getMessage());
        mBtnOk.setText(builder.getOkText());
        // getShowMessage returns a Boolean that is unboxed here; the backing field is primitive,
        // so it is never null.
        if (!builder.getShowMessage()) {
            mTvContent.setVisibility(View.GONE);
        }

        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();

        mAlertDialog.setView(dialogView);

        mBtnOk.setOnClickListener(v -> callback.onOk(mAlertDialog));

        mAlertDialog.getWindow().setGravity(Gravity.CENTER);

        return mAlertDialog;
    }


    //用户协议&隐私政策弹窗
    public AlertDialog createPolicyDialog(Context mContext, PolicyCallback callback) {
        // Link text is built from five appended pieces: the intro with the app name, a clickable
        // agreement title, a plain joiner, a clickable policy title and a closing sentence. append
        // adds them after any text the layout already sets.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_policy_lyt, null);
        TextView mButtonOK = dialogView.findViewById(R.id.btn_ok);
        TextView mTvContent = dialogView.findViewById(R.id.dialog_desc);
        TextView mBtnCancel = dialogView.findViewById(R.id.btn_cancel);

        String appNick = mContext.getResources().getString(com.rx.img.R.string.app_name);
        // Both lines read the same string resource, so the intro holds the same name twice.
        String secAppNick = mContext.getResources().getString(com.rx.img.R.string.app_name);

        SpannableString spannableStringOne = new SpannableString("欢迎使用" + appNick + "!" + secAppNick + "非常重视您的隐私和个人信息保护。在您使用前，请认真阅读");
        SpannableString spannableStringTwo = new SpannableString("《用户协议》");
        SpannableString spannableStringThree = new SpannableString("《隐私政策》");
        SpannableString spannableStringFour = new SpannableString("，您阅读及同意全部条款后方可开始使用本软件。");

        // The span covers the whole piece, from 0 to its length. A click calls onUserPolicy, which
        // gets no dialog, and the dialog stays open; updateDrawState paints the link red.
        spannableStringTwo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                callback.onUserPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);//去除下划线
            }
        }, 0, spannableStringTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same styling as the first link; clicks go to onPrivacy.
        spannableStringThree.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                callback.onPrivacy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);//去除下划线
            }
        }, 0, spannableStringThree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvContent.append(spannableStringOne);
        mTvContent.append(spannableStringTwo);
        mTvContent.append("和");
        mTvContent.append(spannableStringThree);
        mTvContent.append(spannableStringFour);

        // Without LinkMovementMethod the TextView does not forward touches to ClickableSpans, so
        // both links would do nothing.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog mAlertDialog = new AlertDialog.Builder(mContext).create();
        mAlertDialog.setView(dialogView);

        // OK and cancel report through onOK and onBrowse; neither dismisses, and back-key
        // cancellation keeps the default.
        mButtonOK.setOnClickListener(v -> callback.onOK(mAlertDialog));
        mBtnCancel.setOnClickListener(v -> callback.onBrowse(mAlertDialog));

        mAlertDialog.getWindow().setGravity(Gravity.CENTER);

        return mAlertDialog;
    }


    /**
     * Update prompt: no title is set; the message can be hidden with showMessage, and both button
     * labels come from builder.
     */
    public AlertDialog createUpdateDialog(Context context, Builder builder, MsgCallback callback) {
        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.dialog_update_lyt, null);
        TextView mTvContent = dialogView.findViewById(R.id.dialog_content);
        TextView mButtonOk = dialogView.findViewById(R.id.btn_ok);
        TextView mBtnCancel = dialogView.findViewById(R.id.btn_cancel);

        mTvContent.setText(builder.getMessage());
        mButtonOk.setText(builder.getOkText());
        mBtnCancel.setText(builder.getCancelText());
        if (!builder.getShowMessage()) {
            mTvContent.setVisibility(View.GONE);
        }

        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();

        mAlertDialog.setView(dialogView);

        mButtonOk.setOnClickListener(v -> callback.onOk(mAlertDialog));
        mBtnCancel.setOnClickListener(v -> callback.onCancel(mAlertDialog));

        mAlertDialog.getWindow().setGravity(Gravity.CENTER);

        return mAlertDialog;
    }

    /**
     * Title and OK label come from builder; the builder message and cancel text are not used, and
     * the close image calls onCancel.
     */
    public AlertDialog createConnectedGirlDialog(Context context, Builder builder, MsgCallback callback) {

        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.dialog_connected_girl, null);
        TextView mTvTitle = dialogView.findViewById(R.id.dialog_title);
        ImageView mButtonCancel = dialogView.findViewById(cn.shijihaiwai.browser.R.id.dialog_cancel_btn);
        TextView mTvOkBtn = dialogView.findViewById(cn.shijihaiwai.browser.R.id.diglog_connected_btn);

        mTvTitle.setText(builder.getTitle());
        mTvOkBtn.setText(builder.getOkText());
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();

        mAlertDialog.setView(dialogView);

        mTvOkBtn.setOnClickListener(v -> callback.onOk(mAlertDialog));
        mButtonCancel.setOnClickListener(v -> callback.onCancel(mAlertDialog));

        mAlertDialog.getWindow().setGravity(Gravity.CENTER);

        return mAlertDialog;
    }


    /**
     * Only the close image is wired, so of MsgCallback only onCancel is ever called here.
     */
    public AlertDialog createFinishSuggestionDialog(Context context, MsgCallback callback) {

        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.dialog_finish_suggestion, null);
        ImageView mButtonCancel = dialogView.findViewById(cn.shijihaiwai.browser.R.id.dialog_cancel_btn);

        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();

        mAlertDialog.setView(dialogView);
        mButtonCancel.setOnClickListener(v -> callback.onCancel(mAlertDialog));

        mAlertDialog.getWindow().setGravity(Gravity.CENTER);

        return mAlertDialog;
    }


    /**
     * Note entry dialog that also passes along the date and time at which it was built.
     */
    public AlertDialog createNoteDialog(Context mContext, Builder builder, NoteCallback callback) {
        View dialogView = LayoutInflater.from(mContext).inflate(com.common.nicedialog.R.layout.dialog_edit_item, null);

        TextView mTvTitle = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_title);

        // An empty title keeps the layout's own title text; a null title would throw on length().
        if (builder.getTitle().length() > 0) {
            mTvTitle.setText(builder.getTitle());
        }
        TextView mCancel = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_cancel);
        final EditText mEdEdit = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_edit);
        TextView mButton = dialogView.findViewById(cn.shijihaiwai.browser.R.id.folder_create_ok);//确定按键

        // Date and time are read once here, not on OK, so a dialog left open for a while still
        // reports when it was created.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());//设置为当前时间
        int year = mCalendar.get(java.util.Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January's 0 becomes 1. %02d pads to two digits: hour 9,
        // minute 5, second 3 give 09:05:03, and a four-digit year prints unchanged.
        int month = mCalendar.get(java.util.Calendar.MONTH) + 1;
        int day = mCalendar.get(java.util.Calendar.DAY_OF_MONTH);
        String date = new Formatter().format("%02d-%02d-%02d", year, month, day).toString();

        int hour = mCalendar.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(java.util.Calendar.MINUTE);
        int seconds = mCalendar.get(java.util.Calendar.SECOND);
        String time = new Formatter().format("%02d:%02d:%02d", hour, minute, seconds).toString();

        AlertDialog mAlertDialog = new AlertDialog.Builder(mContext).create();
        mAlertDialog.setView(dialogView);


        mButton.setOnClickListener(v -> {
            // The text is trimmed before the empty check, so input of only spaces shows the toast
            // and skips callback; callback receives the trimmed text.
            String contents = mEdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(contents)) {
                ToastUtils.show("标题或内容不能为空");
            } else {
                if (null != callback) {
                    callback.onOk(mAlertDialog, contents, date, time);
                }
            }
        });
        // Cancel notifies but does not dismiss, and OK likewise leaves the dialog open, so
        // callback must close it.
        mCancel.setOnClickListener(v -> {
            if (null != callback) {
                callback.onCancel(mAlertDialog);
            }
        });

        return mAlertDialog;
    }

    /**
     * Payment result dialog: the builder title goes into the result view, and here showMessage
     * controls the cancel button rather than the message.
     */
    public AlertDialog createPaySuccessDialog(Context context, Builder builder, SureCallback callback) {
        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.pay_success_dialog, null);
        TextView result = dialogView.findViewById(cn.shijihaiwai.browser.R.id.dialog_result);
        TextView content = dialogView.findViewById(R.id.dialog_content);
        TextView ok = dialogView.findViewById(R.id.btn_ok);
        TextView cancel = dialogView.findViewById(R.id.btn_cancel);
        result.setText(builder.getTitle());
        content.setText(builder.getMessage());
        ok.setText(builder.getOkText());
        cancel.setText(builder.getCancelText());
        if (builder.getShowMessage()) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            // With showMessage false only the OK button remains, so onCancel cannot be reached
            // from a button.
            cancel.setVisibility(View.GONE);
        }

        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();

        mAlertDialog.setView(dialogView);
        ok.setText(builder.getOkText());
        cancel.setText(builder.getCancelText());
        ok.setOnClickListener(v -> callback.onOk(mAlertDialog));
        cancel.setOnClickListener(v -> callback.onCancel(mAlertDialog));
        // The back key closes the dialog without calling callback; outside taps are ignored.
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);

        return mAlertDialog;
    }


    /**
     * Each of the three share icons and the close icon calls its own callback method; none
     * dismisses. Gravity is set only if a window exists.
     */
    public AlertDialog createShareDialog(Context context, ShareCallback callback) {
        View dialogView = LayoutInflater.from(context).inflate(cn.shijihaiwai.browser.R.layout.dialog_share_lyt, null);
        ImageView mCancel = dialogView.findViewById(com.meltenix.imagepicker.R.id.dialog_cancel);
        ImageView mWechat = dialogView.findViewById(cn.shijihaiwai.browser.R.id.share_wx);
        ImageView mQQ = dialogView.findViewById(cn.shijihaiwai.browser.R.id.share_qq);
        ImageView mPyq = dialogView.findViewById(cn.shijihaiwai.browser.R.id.share_pyq);
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();

        mAlertDialog.setView(dialogView);

        mWechat.setOnClickListener(v -> callback.onWX(mAlertDialog));
        mQQ.setOnClickListener(v -> callback.onQQ(mAlertDialog));
        mPyq.setOnClickListener(v -> callback.onPYQ(mAlertDialog));

        mCancel.setOnClickListener(v -> callback.onCancel(mAlertDialog));

        Window mWindow = mAlertDialog.getWindow();
        if (null != mWindow) {
            mWindow.setGravity(Gravity.CENTER);
        }


        return mAlertDialog;
    }

    /**
     * 对话框回调监听
     */
    public interface SureCallback {
        /**
         * The dialog is passed in so the implementation can dismiss it; several create methods
         * depend on this because their OK buttons never dismiss.
         */
        void onOk(AlertDialog dialog);//确认按钮监听

        void onCancel(AlertDialog dialog);//取消按钮监听
    }

    /**
     * Used by createFolderDialog and createRenameDialog; content is the field's raw, untrimmed
     * text.
     */
    public interface EditDialogCallback {
        void onOkClick(AlertDialog dialog, String content);//编辑内容

        void onCancelClick(AlertDialog dialog);//取消按钮的回调监听
    }

    public interface EncodeCallback {
        /**
         * isHide is false from the OK button and true from the cancel button of
         * createEncodeDialog.
         */
        void onOk(AlertDialog dialog, boolean isHide);

    }


    /**
     * 图册中的对话框
     */
    public interface AlbumCallback {
        /**
         * folder is the same ImageFolder passed to createEditPhotoDialog, whichever row is tapped.
         */
        void onRename(AlertDialog dialog, ImageFolder folder);

        void onThumbnail(AlertDialog dialog, ImageFolder folder);

        void onDelete(AlertDialog dialog, ImageFolder folder);

    }

    //文件操作的回调
    public interface FileCallback {
        /**
         * These methods receive only the dialog, with no file argument.
         */
        void onRenameFile(AlertDialog dialog);

        void onShareFile(AlertDialog dialog);

        void onDeleteFile(AlertDialog dialog);

    }

    public interface MenuItemCallback {
        void onMoveBtn(AlertDialog dialog);

        void onCopyBtn(AlertDialog dialog);

        void onShareBtn(AlertDialog dialog);

        void onRename(AlertDialog dialog);

    }

    /**
     * Shared by the update, connected and finish-suggestion dialogs; the last only ever calls
     * onCancel.
     */
    public interface MsgCallback {
        void onOk(AlertDialog dialog);

        void onCancel(AlertDialog dialog);
    }

    //用户协议&隐私政策的回调
    public interface PolicyCallback {
        /**
         * Called from the two buttons with the dialog; onUserPolicy and onPrivacy come from the
         * link spans and get none.
         */
        void onOK(AlertDialog dialog);

        void onBrowse(AlertDialog dialog);

        void onUserPolicy();

        void onPrivacy();
    }

    //日记
    public interface NoteCallback {
        /**
         * date and time are the zero-padded strings captured when createNoteDialog ran, and
         * content is trimmed and non-empty.
         */
        void onOk(AlertDialog dialog, String content, String date, String time);//可获取三个变量的值

        void onCancel(AlertDialog dialog);
    }

    public interface ShareCallback {

        void onWX(AlertDialog dialog);

        void onQQ(AlertDialog dialog);

        void onPYQ(AlertDialog dialog);

        void onCancel(AlertDialog dialog);
    }

    /**
     * 构建者
     */
    public static class Builder {
        /**
         * These defaults show whenever a setter is not called, so a dialog built without setTitle
         * or setMessage displays the placeholder text.
         */
        private String title = "这是标题";
        private String message = "这是内容";
        private String okText = "确定";
        private String cancelText = "取消";
        private boolean showEditText = false;
        /**
         * Defaults to true. createSureDialog and createUpdateDialog hide the message when it is
         * false, and createPaySuccessDialog hides its cancel button instead.
         */
        private boolean showMessage = true;
        private String etContent = "";

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getOkText() {
            return okText;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public String getCancelText() {
            return cancelText;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Boolean getShowEditText() {
            return showEditText;
        }

        /**
         * Takes a boxed Boolean stored into a primitive field, so passing null throws
         * NullPointerException on unboxing; the same holds for setShowMessage.
         */
        public Builder setShowEditText(Boolean showEditText) {
            this.showEditText = showEditText;
            return this;
        }

        public Boolean getShowMessage() {

            return showMessage;
        }

        public Builder setShowMessage(Boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public String getEtContent() {
            return etContent;
        }

        public Builder setEtContent(String etContent) {
            this.etContent = etContent;
            return this;
        }

        /**
         * The Content-named setters write the same fields as setTitle, setMessage, setOkText and
         * setCancelText, so whichever is called last wins.
         */
        public Builder setTitleContent(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageContent(String message) {
            this.message = message;
            return this;
        }

        public Builder setOkContent(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setCancelContent(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Primitive-argument twins of setShowEditText and setShowMessage, which cannot receive
         * null.
         */
        public Builder isShowEditText(boolean showEditText) {
            this.showEditText = showEditText;
            return this;
        }

        public Builder isShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setEditTextContent(String etContent) {
            this.etContent = etContent;
            return this;
        }


    }

}
