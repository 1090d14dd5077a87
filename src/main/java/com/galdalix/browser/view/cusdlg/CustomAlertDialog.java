/*
 * Makes the platform AlertDialog.Builder chainable with its own type. The overridden setters
 * return this Builder typed as CustomAlertDialog.Builder. Setters that are not overridden here
 * still return the platform type, which ends the chain at that type.
 */
package com.galdalix.browser.view.cusdlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The browser's alert dialogs: a platform AlertDialog.Builder whose setters keep their own type,
 * so calls chain on it.
 */
public class CustomAlertDialog {

    /**
     * Equivalent to new Builder(context). The dialog still has to be built and shown by the
     * caller.
     */
    public static Builder create(Context context) {
        return new Builder(context);
    }

    /**
     * Each override calls the platform setter for its effect and then returns this with the
     * narrower type.
     */
    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setIcon(int iconId) {
            super.setIcon(iconId);
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }
    }
}
