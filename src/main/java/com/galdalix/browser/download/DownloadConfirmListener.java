/*
 * Handles the confirm dialog's button press for a download. It holds the URL, user agent, content
 * disposition and MIME type from construction. A positive press passes them, with the owner's
 * activity and preference manager, to DownloadHandler and then shows the download list.
 */
package com.galdalix.browser.download;

import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
			/**
			 * onClick reads mActivity and mPreferenceManager from this owner, so those fields stay
			 * package-private.
			 */
			final LightningDownloadListener owner;

		final String url;
		final String userAgent;
		final String contentDisposition;
		final String mimetype;

		DownloadConfirmListener(LightningDownloadListener listener, String url,
				String userAgent, String contentDisposition, String mimetype) {
			owner = listener;
			this.url = url;
			this.userAgent = userAgent;
			this.contentDisposition = contentDisposition;
			this.mimetype = mimetype;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (which == DialogInterface.BUTTON_POSITIVE) {

				DownloadHandler.onDownloadStart(owner.mActivity,
						owner.mPreferenceManager, url, userAgent,
						contentDisposition, mimetype);

				owner.openDownloadMgr();
			}
		}
	}
