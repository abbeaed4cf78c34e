/*
 * Stores read(bluetoothVariable) from the bitmaps entry at bluetoothText into indexC, then calls
 * requestRun.
 */
package com.velritix.basiccore;

class ItemOptionsTask implements Runnable {

	final Run activity;

	ItemOptionsTask(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.indexC.setValue(Run.bitmaps[this.activity.bluetoothText].read(this.activity.bluetoothVariable));
		this.activity.requestRun();
	}
}
