package com.ralvania.picmanager.base;

/**
 * Root of the vault's own screens: a BaseActivity that asks for no runtime permission, so
 * initData and initListener run right in onCreate.
 */
public abstract class RootNoPermissionActivity extends BaseActivity {
}
