/*
 * Stores readAll from the sourceFile entry at alarmCode into activeSymbol, then calls requestRun.
 */
package com.velritix.basiccore;

class EmailSendTask implements Runnable {

	final Run activity;

	EmailSendTask(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.activeSymbol.setValue(Run.sourceFile[this.activity.alarmCode].readAll());
        this.activity.requestRun();
	}
}
