/*
 * Stores HttpService.post of extraText and colorName into currentDirectory, then calls requestRun.
 */
package com.velritix.basiccore;

class HttpPostTask implements Runnable {

	final Run activity;

	HttpPostTask(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.currentDirectory.setValue(HttpService.post(Run.appContext2, this.activity.extraText, this.activity.colorName));
        this.activity.requestRun();
	}
}
