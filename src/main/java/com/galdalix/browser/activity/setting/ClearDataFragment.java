/*
 * Shows a multi-choice dialog whose rows toggle mChecked, and on OK clears each checked kind of
 * data. The injected view factory is used only for the cache step. It is filled in onAttach,
 * before the dialog is built.
 */
package com.galdalix.browser.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;

import androidx.fragment.app.DialogFragment;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.ToastUtils;
import com.di.AppDi;
import com.galdalix.browser.db.access.BrowserContract;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

/**
 * Clears the chosen browsing data: history, cache, cookies, form data.
 */
public class ClearDataFragment extends DialogFragment {
    @Inject
    ISunViewFac webViewFactory;

    /**
     * Starting choices, in the row order of clear_data_items, with the first two rows checked.
     * Indexes 0 to 3 are read by clear() as history, cache, cookies and form data.
     */
    private final boolean[] mChecked = {true, true, false, false};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppDi.getInstance().getAppComponent().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setting_clear_data)
                .setMultiChoiceItems(R.array.clear_data_items, mChecked, (dialog, which, isChecked) -> mChecked[which] = isChecked)
                .setPositiveButton(R.string.ok, (dialog, which) -> clear())
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void clear() {
        Context context = getActivity();
        if (mChecked[0]) {
            context.getContentResolver().delete(BrowserContract.History.CONTENT_URI, null, null);
            // Posts HISTORY_CLEARED so that subscribers showing history can react to the deletion.
            EventBus.getDefault().post(new EvtBookMark().setState(EvtBookMark.HISTORY_CLEARED));
        }
        if (mChecked[1]) {
            // A temporary view is created only so that clearCache(true) can be called on it, then
            // it is destroyed straight away.
            ISunView view = webViewFactory.createSunView();
            view.clearCache(true);
            webViewFactory.destroySunView(view);
        }
        if (mChecked[2]) {
            // With a null callback, cookie removal runs without reporting when it is finished.
            CookieManager.getInstance().removeAllCookies(null);
        }
        if (mChecked[3]) {
            WebViewDatabase.getInstance(context).clearFormData();
        }
        // The toast shows as soon as the steps above return, even if the cookie removal is still
        // finishing.
        ToastUtils.showShort(R.string.setting_clear_data_done);
    }
}
