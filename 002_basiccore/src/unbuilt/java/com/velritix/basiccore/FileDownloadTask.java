/*
 * Passes ftpListVar, httpUrlText and flagA to HttpService.downloadFile with the app context, then
 * calls requestRun once it returns.
 */
package com.velritix.basiccore;

// usado em: Run
class FileDownloadTask implements Runnable {
    final Run owner;

    FileDownloadTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpService.downloadFile(Run.appContext, owner.ftpListVar, owner.httpUrlText, owner.flagA);
        owner.requestRun();
    }
}
