/*
 * Hands httpUrlText, flagA and firstOperand with appContext2 to HttpService.downloadFile, then
 * calls requestRun.
 */
package com.velritix.basiccore;

class DownloadFileTask implements Runnable {

	final Run activity;

	DownloadFileTask(Run run) {
		this.activity = run;
	}

	public void run() {
		HttpService.downloadFile(Run.appContext2, this.activity.httpUrlText, this.activity.flagA, this.activity.firstOperand);
        this.activity.requestRun();
	}
}
