/*
 * Stores HttpService.get of extraText into currentDirectory, then calls requestRun.
 */
package com.velritix.basiccore;

class HttpGetTask implements Runnable {

	final Run activity;

	HttpGetTask(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.currentDirectory.setValue(HttpService.get(Run.appContext2, this.activity.extraText));
        this.activity.requestRun();
	}
}
