/*
 * Stores one readLine from the bitmaps entry at bluetoothText into indexC, then calls requestRun.
 */
package com.velritix.basiccore;

class ItemLabelTask implements Runnable {

	final Run activity;

	ItemLabelTask(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.indexC.setValue(Run.bitmaps[this.activity.bluetoothText].readLine());
		this.activity.requestRun();
	}
}
