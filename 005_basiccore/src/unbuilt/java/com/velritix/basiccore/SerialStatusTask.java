/*
 * Stores read(bufferSize) from the sourceFile entry at alarmCode into activeSymbol, then calls
 * requestRun.
 */
package com.velritix.basiccore;

class SerialStatusTask implements Runnable {

	final Run activity;

	SerialStatusTask(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.activeSymbol.setValue(Run.sourceFile[this.activity.alarmCode].read(this.activity.bufferSize));
        this.activity.requestRun();
	}
}
