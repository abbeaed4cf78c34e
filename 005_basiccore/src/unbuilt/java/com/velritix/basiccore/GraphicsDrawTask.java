/*
 * Stores readAll from the bitmaps entry at bluetoothText into indexC, then calls requestRun.
 */
package com.velritix.basiccore;

class GraphicsDrawTask implements Runnable {

	final Run activity;

	GraphicsDrawTask(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.indexC.setValue(Run.bitmaps[this.activity.bluetoothText].readAll());
		this.activity.requestRun();
	}
}
