/*
 * Handles a dialog button press for a pending download. The constructor keeps the download's URL,
 * user agent, content disposition and MIME type. On the positive button only, onClick starts the
 * download through DownloadHandler with the owner's activity and preferences, then opens the
 * downloads screen.
 */
package com.galdalix.browser.download;

import android.content.DialogInterface;

class DownloadConfirmAltListener implements DialogInterface.OnClickListener {
			final LightningDownloadListener owner;
		final String url;
		final String userAgent;
		final String contentDisposition;
		final String mimetype;

		DownloadConfirmAltListener(LightningDownloadListener listener, String url,
				String userAgent, String contentDisposition, String mimetype) {
			owner = listener;
			this.url = url;
			this.userAgent = userAgent;
			this.contentDisposition = contentDisposition;
			this.mimetype = mimetype;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Any other button closes the dialog without starting a download.
			if (which == DialogInterface.BUTTON_POSITIVE) {

				DownloadHandler.onDownloadStart(owner.mActivity,
						owner.mPreferenceManager, url, userAgent,
						contentDisposition, mimetype);

				owner.openDownloadMgr();
			}
		}
	}
