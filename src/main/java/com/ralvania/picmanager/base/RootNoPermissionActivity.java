package com.ralvania.picmanager.base;

import android.app.Activity;
import android.os.Bundle;

import apache.rio.kluas_base.base.ActivityMgr;

import java.lang.ref.WeakReference;

/**
 * Root of the vault's own screens: a BaseActivity that asks for no runtime permission, so
 * initData and initListener run right in onCreate. It joins ActivityMgr, so leaving from the
 * password overlay (ActivityMgr.finishAll) closes it too.
 */
public abstract class RootNoPermissionActivity extends BaseActivity {
    private final WeakReference<Activity> mWeakReference = new WeakReference<Activity>(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMgr.add(mWeakReference);
    }

    @Override
    protected void onDestroy() {
        ActivityMgr.remove(mWeakReference);
        super.onDestroy();
    }
}
