/*
 * Fetches firstOperand through HttpService.get with the app context, stores the returned text in
 * colorName, and then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class DownloadFileTask implements Runnable {
    final Run owner;

    DownloadFileTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String downloadContent = HttpService.get(Run.appContext, owner.firstOperand);
        owner.colorName.setValue(downloadContent);
        owner.requestRun();
    }
}
