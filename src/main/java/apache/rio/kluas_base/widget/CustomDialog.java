/*
 * Permission-rationale dialog for PermissionX. The constructor only stores texts and options, and
 * onCreate inflates the layout and fills it. PermissionX then reads the two buttons and the
 * permission list through the overridden getters. The button fields are set only in onCreate, so
 * getPositiveButton returns null until the dialog has been created.
 */
package apache.rio.kluas_base.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apache.rio.kluas_base.R;

import com.permissionx.guolindev.dialog.RationaleDialog;

import java.util.List;

/**
 * 权限说明对话框（PermissionX 使用其按钮与权限列表）
 */
public class CustomDialog extends RationaleDialog {
    private final List<String> mPermissions;
    private final String mMessage;
    private final String mPositiveText;
    private final String mNegativeText;
    /**
     * When true, only the positive button is offered.
     */
    private final boolean mOnlyPositive;
    private TextView mPositiveButton;
    private TextView mNegativeButton;

    public CustomDialog(Context context, int themeResId, List<String> permissions, String message,
            String positiveText, String negativeText, boolean onlyPositive) {
        super(context, themeResId);
        mPermissions = permissions;
        mMessage = message;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        mOnlyPositive = onlyPositive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_permission_dialog);
        ((TextView) findViewById(R.id.custom_dialog_message)).setText(mMessage);
        mPositiveButton = findViewById(R.id.custom_dialog_positive);
        mPositiveButton.setText(mPositiveText);
        mNegativeButton = findViewById(R.id.custom_dialog_negative);
        // In positive-only mode the negative button is hidden and its text is left unset.
        if (mOnlyPositive) {
            mNegativeButton.setVisibility(View.GONE);
        } else {
            mNegativeButton.setText(mNegativeText);
        }
    }

    @NonNull
    @Override
    public View getPositiveButton() {
        return mPositiveButton;
    }

    @Nullable
    @Override
    public View getNegativeButton() {
        // Returns null in positive-only mode, so PermissionX is handed no negative button even
        // though the view exists in the layout.
        return mOnlyPositive ? null : mNegativeButton;
    }

    @NonNull
    @Override
    public List<String> getPermissionsToRequest() {
        // Hands back the list given to the constructor, without copying it.
        return mPermissions;
    }
}
