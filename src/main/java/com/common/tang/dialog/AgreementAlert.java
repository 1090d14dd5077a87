/*
 * First-start consent dialog for the splash screen. Agreeing records consent through the activity
 * and continues to startAdvert. Refusing finishes the splash activity. The two links open the
 * agreement and privacy pages in a web activity.
 */
package com.common.tang.dialog;

import androidx.appcompat.app.AlertDialog;

import com.common.tang.activity.BaseSplashActivity;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.thl.commonframe.config.AppConfig;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

/**
 * First-start consent to the user agreement and the privacy policy: agreeing is stored and the
 * start goes on, refusing closes the app.
 */
public class AgreementAlert {

    public static void showAlertForXia(BaseSplashActivity activity) {
        AlertDialog dialog = DialogHelper.getInstance().createPolicyDialog(activity, new DialogHelper.PolicyCallback() {
            @Override
            public void onOK(AlertDialog dialog) {
                dialog.dismiss();
                // Consent is recorded before startAdvert, which skips straight on for a VIP user
                // and otherwise loads the advert.
                activity.isAgree(true);
                activity.startAdvert();
            }

            @Override
            public void onBrowse(AlertDialog dialog) {
                dialog.dismiss();
                // Refusing closes only this splash activity, and the dialog is dismissed first.
                activity.finish();
            }

            @Override
            public void onUserPolicy() {
                // The link opens a page on top of the dialog without closing it, so the user comes
                // back to the same choice.
                Fhad_WebPageActivity.openActivity(activity, AppConfig.url_agreement, "用户协议");
            }

            @Override
            public void onPrivacy() {
                Fhad_WebPageActivity.openActivity(activity, AppConfig.url_private, "隐私政策");
            }
        });
        // Back and outside taps cannot dismiss the dialog, so the user has to agree or refuse.
        dialog.setCancelable(false);
        dialog.show();
    }
}
