/*
 * No-network dialog with one button. The constructor is private, so instances come only from
 * Builder.create, which inflates the layout, blocks cancelling and wires the button.
 */
package apache.rio.kluas_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import apache.rio.kluas_base.R;

/**
 * 无网络提示对话框
 */
public class NetworkDialog extends Dialog {

    private NetworkDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * setButton is optional. Without it the button text stays null, which a TextView shows as
     * empty, and a click only dismisses.
     */
    public static class Builder {
        private final Context mContext;
        private String mButtonText;
        private View.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setButton(String text, View.OnClickListener listener) {
            mButtonText = text;
            mListener = listener;
            return this;
        }

        public NetworkDialog create() {
            NetworkDialog dialog = new NetworkDialog(mContext);
            dialog.setContentView(R.layout.network_dialog);
            // Back and outside taps do nothing, so the button is the only way to close the dialog.
            dialog.setCancelable(false);
            TextView button = dialog.findViewById(R.id.network_dialog_button);
            button.setText(mButtonText);
            // The dialog is dismissed first, then the optional listener runs with the clicked
            // view.
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            });
            return dialog;
        }
    }
}
