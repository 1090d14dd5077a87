/*
 * DialogFragment base. A subclass names a layout in intLayoutId and fills it in convertView
 * through a ViewHolder during onCreateView. The caller chains setters and then calls show. The
 * theme is applied in onCreate, while size, gravity, dim and cancelability are applied to the
 * window in each onStart. Setters therefore work only before show, except that the onStart values
 * are applied again on the next start.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.nicedialog.R;
import com.tang.project.listener.OnDialogClickListener;

/**
 * Dialog fragment built from a layout: the subclass names the layout and fills it in
 * convertView; size (dp, 0 = full width / wrapped height), gravity, dim and theme are set by the
 * caller before show.
 */
public abstract class BaseNiceDialog extends DialogFragment {
    /**
     * Width and height are in dp; 0 or less means full screen width and wrapped height.
     */
    private int width;
    private int height;
    /**
     * Default dim of 0.5 darkens the area behind the dialog by half.
     */
    private float dimAmount = 0.5f;
    private int gravity = Gravity.CENTER;
    private boolean outCancel = true;
    /**
     * Read only in onCreate, so setTheme has no effect once the fragment has been created.
     */
    private int theme = R.style.MyDialog;
    private Unbinder unbinder;
    protected ViewHolder viewHolder;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    public abstract BaseNiceDialog setConfirm(OnDialogClickListener listener);

    public abstract BaseNiceDialog setConfirm(String text, OnDialogClickListener listener);

    public abstract BaseNiceDialog setCancel(OnDialogClickListener listener);

    public abstract BaseNiceDialog setCancel(String text, OnDialogClickListener listener);

    public abstract BaseNiceDialog setImgCancel(OnDialogClickListener listener);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the window's title area, whatever the theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        // The ButterKnife binding is kept so that onDestroyView can release it.
        unbinder = ButterKnife.bind(this, view);
        viewHolder = ViewHolder.create(view);
        // The holder is built before convertView, so the subclass gets it filled with the new
        // view; this runs each time the view is created again.
        convertView(viewHolder, this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied here rather than in the setter, so a value set before show takes effect when the
        // dialog starts.
        setCancelable(outCancel);
        Window window = getDialog() == null ? null : getDialog().getWindow();
        // No dialog or no window means there is nothing to size, so the layout values are skipped.
        if (window == null) return;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        lp.gravity = gravity;
        // dp are turned into pixels with the screen density; for example, 300 dp at density 2.0
        // gives 600 px, and 0 gives the full screen width in pixels.
        lp.width = width > 0 ? (int) (width * metrics.density) : metrics.widthPixels;
        // Height 0 leaves the window at WRAP_CONTENT, sized to its content.
        lp.height = height > 0 ? (int) (height * metrics.density) : WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect only once written back with setAttributes.
        window.setAttributes(lp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Each setter returns this for chaining and only stores its value, which onCreate or onStart
     * reads later.
     */
    public BaseNiceDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseNiceDialog setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseNiceDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // The current time in milliseconds becomes the tag, so separate shows get different tags.
        // commitAllowingStateLoss lets this run even after the activity's state is saved, but such
        // a commit can be lost if that state is restored.
        manager.beginTransaction().add(this, String.valueOf(System.currentTimeMillis())).commitAllowingStateLoss();
        return this;
    }
}
