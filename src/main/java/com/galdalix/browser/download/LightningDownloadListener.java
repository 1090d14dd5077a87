/*
 * Receives WebView download requests and hands each one to ZDown with its URL, MIME type, content
 * disposition, length and user agent. Before that, it closes the current tab if that tab's view
 * reports being a temporary page opened only for the download. Callers must keep setCurView and
 * setCurDesk current for that check to work. openDownloadMgr, called by the confirm listeners,
 * opens the system list of downloads.
 */
package com.galdalix.browser.download;

import android.app.Activity;
import android.content.Intent;
import android.webkit.DownloadListener;

import com.di.AppDi;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.core.Tab;
import com.galdalix.eg.interfc.ISunView;
import com.sellevio.ZDown;

import javax.inject.Inject;

public class LightningDownloadListener implements DownloadListener {

	final Activity mActivity;
	private ISunView mCurView;
    private Tab mCurDesk;
	@Inject
	PreferenceManager mPreferenceManager;

	public LightningDownloadListener(Activity ac) {
		// Injection runs first, so mPreferenceManager is set before any confirm listener reads it.
		AppDi.getInstance().getAppComponent().inject(this);
		mActivity = ac;
		mCurView = null;
	}

	public void setCurView(ISunView v) {
		mCurView = v;
	}

	public void setCurDesk(Tab desk) {
		mCurDesk = desk;
	}

	final void openDownloadMgr() {
		Intent intent = new Intent();
		// This is the standard Android action for the download list, started from the stored
		// activity.
		intent.setAction("android.intent.action.VIEW_DOWNLOADS");
		mActivity.startActivity(intent);
	}

	@Override
	public void onDownloadStart(final String url, final String userAgent,
			final String contentDisposition, final String mimetype,
			final long contentLength) {

		// a page opened only to start the download is closed again
		if (mCurView != null && mCurDesk != null && mCurView.isTempPageForDownload()) {
            mCurDesk.closeMe4Download();
        }

		ZDown.downFileCustom(mActivity, url, mimetype, contentDisposition, contentLength, userAgent);
	}

}
