/*
 * Restores the saved desk state and builds the main browser UI when the activity is created, then
 * forwards later lifecycle and intent events to the model and the current tab. onCreate makes the
 * IntentHandler, readies the model and picks a restore path from the injected settings. That path
 * either loads state at once and runs onCreateInternal, or shows a restore dialog whose buttons
 * run onCreateInternal later through startRestore. onCreateInternal opens the launch desk, wires
 * the UI to the model and sets uiInited. onCreate must run before the intent methods, because
 * mIntentHandler stays null until it does.
 */
package com.galdalix.browser.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.common.tang.MyApplication;
import com.di.AppDi;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.core.DeskStateSaver;
import com.galdalix.browser.core.IntentHandler;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.toolbar.ToolbarViewCtl;

import javax.inject.Inject;

public class MainPresenter2 {

    /**
     * Taken from the activity at construction and cleared in onDestroy.
     */
    Handler mHandler;
    private MainActivity mMainActivity;

    /**
     * Built and registered only once, in initUI; the null check stops a second registration, and
     * onDestroy unregisters it.
     */
    private DataSetObserver mDataSetObserver = null;

    @Inject BrowserSettings browserSettings;
    @Inject PreferenceManager mPreferences;

    /**
     * Added to mSunViewShower in initUI and removed in onDestroy, so the same instance must be
     * kept for removal to match.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updateOrientation();
        }
    };
    /**
     * Null until onCreate and again after onDestroy; isFromAppByIntent and onNewIntent check for
     * that.
     */
    private IntentHandler mIntentHandler;

    public MainPresenter2(MainActivity mainActivity) {
        mMainActivity = mainActivity;
        mHandler = mainActivity.getHandler();
        // Fills browserSettings and mPreferences; both stay null until this line runs, so no field
        // access may come before it.
        AppDi.getInstance().getAppComponent().inject(MainPresenter2.this);
    }

    /**
     * Used when lost desks are to be restored without asking. Encrypted state is dropped when
     * there is no bundle or its key cannot be restored. On a cold start the bundle is null, so the
     * state is cleared and then loadState runs.
     */
    private void clearOrLoadPreviousState(Bundle savedInstanceState) {
        if (savedInstanceState == null
                || !DeskStateSaver.restoreEncryptionKey(savedInstanceState)) {
            mMainActivity.getModel().clearEncryptedState();
        }

        mMainActivity.getModel().loadState();
    }

    /**
     * Returns true only when it has shown the restore dialog, which then calls onCreateInternal
     * itself. A caller that gets true must not call onCreateInternal too. Cases: an app intent
     * gives loadState and false; otherwise canLoadState true gives the dialog and true; otherwise
     * loadState and false.
     */
    private boolean clearOrLoadPreviousState(Bundle savedInstanceState, boolean isFromAppByIntent) {
        if (savedInstanceState == null
                || !DeskStateSaver.restoreEncryptionKey(savedInstanceState)) {
            mMainActivity.getModel().clearEncryptedState();
        }

        if (isFromAppByIntent) {
            mMainActivity.getModel().loadState();
        } else {
            boolean isCanLoadState = mMainActivity.getModel().canLoadState();
            if (isCanLoadState) {
                judgeLoad(savedInstanceState);
                return true;
            } else {
                mMainActivity.getModel().loadState();
            }
        }

        return false;
    }

    /**
     * The message prefers the title, then the URL, then a single space; a title of "News" gives "
     * News. ". The dialog cannot be cancelled, so each exit goes through startRestore, and the UI
     * is built only after the user chooses.
     */
    private void judgeLoad(final Bundle savedInstanceState){
        Context context = MyApplication.getContext();
        String url = mMainActivity.getModel().getCurrentUrl();
        String title = mMainActivity.getModel().getCurrentTitle();
        String message = " ";
        if (title != null){
            message = " " + title + ". ";
        } else if (url != null) {
            message = url + ". ";
        }
        // Inflated from the application context, while the dialog itself is built on the activity.
        final View v = LayoutInflater.from(context).inflate(R.layout.alert_dialog_restore_page, null);
        final CheckBox sshow = v.findViewById(R.id.restore_prompt_check);
        TextView textView = v.findViewById(R.id.restore_prompt_message);
        sshow.setButtonDrawable(R.drawable.skin_alert_btn_check);
        textView.setText(message);
        // Checking the box clears the need-restore flag, so the next onCreate skips this dialog
        // and takes the preference path instead.
        sshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    browserSettings.setNeedRestorePageInfor(false);
                } else {
                    browserSettings.setNeedRestorePageInfor(true);
                }
            }
        });

        AlertDialog.Builder builder = CustomAlertDialog.create(mMainActivity);
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back acts like the positive button. A repeat count of zero makes a held key fire
                // only once. Returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    startRestore(savedInstanceState, false);
                    mPreferences.setRestoreLostDesksEnabled(false);
                }
                return false;
            }
        });
        builder.setTitle(R.string.restore_title);
        builder.setView(v);
        // Passes false, so forceLoadState runs, and stores false as the restore-lost-desks
        // preference.
        builder.setPositiveButton(R.string.setting_not_restore,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        startRestore(savedInstanceState, false);
                        mPreferences.setRestoreLostDesksEnabled(false);
                    }
                });
        // Passes true, so loadState runs, and stores true as the restore-lost-desks preference.
        builder.setNegativeButton(R.string.setting_restore,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        startRestore(savedInstanceState, true);
                        mPreferences.setRestoreLostDesksEnabled(true);
                    }
                });
        builder.show();
    }

    /**
     * The flag only selects loadState (true) or forceLoadState (false) before the UI is built.
     */
    private void startRestore(Bundle savedInstanceState, boolean isFromAppByIntent) {
        if (isFromAppByIntent) {
            mMainActivity.getModel().loadState();
        } else {
            mMainActivity.getModel().forceLoadState();
        }
        onCreateInternal(savedInstanceState);
    }

    /**
     * False when the activity has no intent or before onCreate has made mIntentHandler.
     */
    private boolean isFromAppByIntent() {
        Intent intent = mMainActivity.getIntent();
        boolean isFromAppByIntent = false;
        if (intent != null && mIntentHandler != null) {
            isFromAppByIntent = mIntentHandler.isFromAppByIntent(intent);
        }
        return isFromAppByIntent;
    }

    /**
     * The intent is handled only on a fresh start, when the bundle is null and the handler does
     * not ignore it. If the handler's onNewIntent returns true, handleIntent becomes false and no
     * home desk is added. With a restored bundle the intent is skipped, and home is launched only
     * if the model is empty. mIntentHandler is used without a null check, so onCreate must have
     * set it.
     */
    private void createNewDesk(Bundle savedInstanceState) {
        Intent intent = mMainActivity.getIntent();
        boolean handleIntent = true;
        //intent未打开页面时初始化默认的launch desk
        if (savedInstanceState == null && intent != null && !mIntentHandler.shouldIgnoreIntents(mMainActivity, intent)) {
            if (handleIntent) {
                handleIntent = !mIntentHandler.onNewIntent(intent);
            }
        }

        if (handleIntent && mMainActivity.getModel().isEmpty()) {
            mMainActivity.getModel().launchHome();
        }
    }

    private void initUI() {
        ToolbarViewCtl toolbarViewCtl = mMainActivity.toolbarStub.getDelegate();
        toolbarViewCtl.onMainUiReady();
        toolbarViewCtl.getLocationBar().setIgnoreURLBarModification(false);

        if (mDataSetObserver == null) {
            // Refreshes the desk count on the bottom toolbar when the model changes; that toolbar
            // may not exist yet, hence the null check.
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    if(mMainActivity.bottomToolbarWeb != null){
                        mMainActivity.bottomToolbarWeb.refreshDeskCountTextView();
                    }
                }
            };
            mMainActivity.getModel().registerDataSetObserver(mDataSetObserver);
        }
        mMainActivity.mSunViewShower.setFocusable(false);
        mMainActivity.mMenuAnchor = mMainActivity.findViewById(R.id.menu_anchor_stub);

        updateOrientation();
        // The model itself is the adapter that supplies the desks shown.
        mMainActivity.mSunViewShower.setAdapter(mMainActivity.getModel());
        mMainActivity.mSunViewShower.addOnLayoutChangeListener(mOnLayoutChangeListener);
        mMainActivity.topbarLayout.setBackgroundDrawable(null);
        // Set last, once every view above is wired.
        mMainActivity.uiInited = true;
    }

    /**
     * mIntentHandler is made first because the restore path and createNewDesk use it, and
     * onBootReady runs before any state is loaded.
     */
    void onCreate(Bundle savedInstanceState) {
        mIntentHandler = new IntentHandler(mMainActivity, mMainActivity.getPackageName(), true);

        mMainActivity.getModel().onBootReady();
        if (! browserSettings.getNeedRestorePageInfor()) {
            boolean restoreLostDesks = mPreferences.getRestoreLostDesksEnabled();
            // Restores through the plain path: clear if needed, then loadState.
            if (restoreLostDesks) {
                clearOrLoadPreviousState(savedInstanceState);
            } else {
                // Same key check as clearOrLoadPreviousState, but here stored state is loaded with
                // forceLoadState whenever canLoadState allows.
                if (savedInstanceState == null
                        || !DeskStateSaver.restoreEncryptionKey(savedInstanceState)) {
                    mMainActivity.getModel().clearEncryptedState();
                }

                boolean canLoadState = mMainActivity.getModel().canLoadState();
                if (canLoadState) {
                    mMainActivity.getModel().forceLoadState();
                } else {
                    mMainActivity.getModel().loadState();
                }
            }
            onCreateInternal(savedInstanceState);
        } else {
            boolean isFromAppByIntent = isFromAppByIntent();
            // True means the dialog now owns the call to onCreateInternal.
            if (!clearOrLoadPreviousState(savedInstanceState, isFromAppByIntent)) {
                onCreateInternal(savedInstanceState);
            }
        }
    }

    /**
     * Desks are created before initUI sets the model as adapter. The notify call comes after the
     * observer is registered, so the desk count refreshes at once.
     */
    private void onCreateInternal(Bundle savedInstanceState) {
        createNewDesk(savedInstanceState);

        initUI();

        mMainActivity.getModel().notifyDataSetChanged();
    }

    /**
     * Undoes the registrations from initUI and drops every reference; the presenter cannot be used
     * after this.
     */
    void onDestroy() {
        if (mDataSetObserver != null) {
            mMainActivity.getModel().unregisterDataSetObserver(mDataSetObserver);
        }

        mMainActivity.mSunViewShower.removeOnLayoutChangeListener(mOnLayoutChangeListener);

        mIntentHandler = null;

        mMainActivity = null;

        mHandler = null;
    }

    void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    void onNewIntent(Intent intent) {
        if (mIntentHandler == null) return;
        // Intents the handler ignores are dropped.
        if (!mIntentHandler.shouldIgnoreIntents(mMainActivity, intent)) {
            if (mIntentHandler.onNewIntent(intent)) {
            }
        }
    }

    void onPause() {
        // State is saved before the current tab is paused; the tab may be null when no desk is
        // open.
        mMainActivity.getModel().saveState();
        Tab tab = mMainActivity.getModel().getCurrentDesk();
        if (tab != null) {
            tab.onActivityPause();
        }
        mMainActivity.hidePopupMenu();
    }

    public void onResume() {
        Tab tab = mMainActivity.getModel().getCurrentDesk();
        if (tab != null) {
            tab.onActivityResume();
        }
    }

    private void updateOrientation() {
    }

}
