/*
 * A WebView download listener. While frameCount is set, it offers each URL and content disposition
 * to the program through sendValueRequest, and calls requestRun only when that returns true.
 */
package com.velritix.basiccore;

import android.webkit.DownloadListener;

class UsbPermissionReceiver implements DownloadListener {

	final Run activity;

	UsbPermissionReceiver(Run run) {
		this.activity = run;
	}

	public void onDownloadStart(String url,
			String userAgent, String contentDisposition,
			String mimeType, long contentLength) {
		if ((!Run.frameCount)
				|| (!Run.sendValueRequest("DOWNLOAD",
						url, contentDisposition)))
			return;
        this.activity.requestRun();
	}
}
