/*
 * Offers each web view download to the program as a DOWNLOAD request carrying its URL and content
 * disposition, but only while the engine is ready. requestRun follows only when interceptRequest
 * returns true.
 */
package com.velritix.basiccore;

import android.webkit.DownloadListener;

// usado em: Run
class DownloadStartListener implements DownloadListener {
    final Run owner;

    DownloadStartListener(Run owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if ((Run.engineReady) && (Run.interceptRequest("DOWNLOAD", url, contentDisposition))) {
            owner.requestRun();
        }
    }
}
