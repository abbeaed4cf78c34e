/*
 * Stores one readLine from the sourceFile entry at alarmCode into activeSymbol, then calls
 * requestRun.
 */
package com.velritix.basiccore;

class SerialHelpTask implements Runnable {

	final Run activity;

	SerialHelpTask(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.activeSymbol.setValue(Run.sourceFile[this.activity.alarmCode].readLine());
        this.activity.requestRun();
	}
}
