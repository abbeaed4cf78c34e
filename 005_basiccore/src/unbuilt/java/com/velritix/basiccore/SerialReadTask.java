/*
 * Calls close on the sourceFile entry at alarmCode, then calls requestRun.
 */
package com.velritix.basiccore;

class SerialReadTask implements Runnable {

	final Run activity;

	SerialReadTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.sourceFile[this.activity.alarmCode].close();
        this.activity.requestRun();
	}
}
