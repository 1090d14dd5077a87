/*
 * Base for the app's activities. On creation it registers with the skin manager, the brightness
 * presenter and EventBus and creates an OrientationMgr, and onDestroy undoes each of these. After
 * any layout is set, it marks the root view to fit system windows and applies or clears the window
 * fullscreen flag from the global FullCtl. It reapplies that flag whenever an EvtFullChanged event
 * arrives. Subclasses also get intent launch helpers and a single loading dialog.
 */
package com.galdalix.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.common.nicedialog.R;
import com.common.tang.dialog.BaseNiceDialog;
import com.common.tang.dialog.NiceDialog;
import com.common.tang.dialog.ViewConvertListener;
import com.common.tang.dialog.ViewHolder;
import com.galdalix.browser.GlobleParams;
import com.galdalix.browser.activity.setting.BrightPresenter;
import com.galdalix.browser.core.OrientationMgr;
import com.galdalix.browser.evt.EvtFullChanged;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
	private OrientationMgr orientationMgr;
	private BaseNiceDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Skin registration comes before super.onCreate, ahead of any view inflation.
		SkinManager.getInstance().register(this);
		super.onCreate(savedInstanceState);
		BrightPresenter.getInstance().registWindow(this, getWindow());
		orientationMgr = new OrientationMgr(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// setSysWin needs the inflated content child, so it runs only after the layout is set.
		super.setContentView(layoutResID);

		setSysWin();
		updateFullMode();
	}

	protected void setSysWin(){
		ViewGroup contentFrameLayout = findViewById(android.R.id.content);
		// With no content frame the method stops early and also skips the bar color hook; a
		// missing child only skips fitsSystemWindows.
		if (contentFrameLayout == null) {
			return;
		}
		View parentView = contentFrameLayout.getChildAt(0);
		if (parentView != null){
			ViewCompat.setFitsSystemWindows(parentView, true);
		}

		setSystemBarColor();
	}

	protected void setSystemBarColor(){
		setImmersionBar();
	}

	@Override
	public void onDestroy() {
		BrightPresenter.getInstance().unregistWindow(getWindow());
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		SkinManager.getInstance().unregister(this);
		if(orientationMgr!=null){
			orientationMgr.destroy();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvtFullScrennChanged(EvtFullChanged evt){
		updateFullMode();
	}

	private void updateFullMode(){
		if (isFullMode()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Empty hook for subclasses, reached through setSystemBarColor each time a layout is set.
	 */
	protected void setImmersionBar() {
	}
	
	private boolean isFullMode(){
		// Fullscreen applies only when a FullCtl is registered and its persistent mode is on; a
		// null FullCtl means a normal window.
		return GlobleParams.getFullCtl()!=null&&GlobleParams.getFullCtl().getPersistentMode();
	}

	protected void readyGo(Class<?> clazz) {
		readyGo(clazz, null);
	}

	protected void readyGo(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void readyGoThenKill(Class<?> clazz) {
		readyGoThenKill(clazz, null);
	}

	protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
		readyGo(clazz, bundle);
		finish();
	}

	protected void readyGoForResult(Class<?> clazz, int requestCode) {
		Intent intent = new Intent(this, clazz);
		startActivityForResult(intent, requestCode);
	}

	protected void readyGoForResult(Class<?> clazz, int requestCode,
			Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Any dialog already shown is dismissed first, so at most one loading dialog stays tracked;
	 * the dialog is 100 by 100 with no background dim.
	 */
	protected void showloadingDialog(String load) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = NiceDialog.init()
				.setLayoutId(com.common.nicedialog.R.layout.loading_layout)
				.setConvertListener(new ViewConvertListener() {
					@Override
					protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
						holder.setText(com.chad.library.R.id.loading_text, load);
					}
				})
				.setTheme(com.common.nicedialog.R.style.MyDialog)
				.setWidth(100)
				.setHeight(100)
				.setDimAmount(0f)
				.show(getSupportFragmentManager());
	}

	protected void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
