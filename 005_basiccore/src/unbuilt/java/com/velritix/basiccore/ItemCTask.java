/*
 * Passes indexG to writeByte on the rootDir entry at frameX, then calls requestRun.
 */
package com.velritix.basiccore;

class ItemCTask implements Runnable {

	final Run activity;

	ItemCTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.rootDir[this.activity.frameX].writeByte(this.activity.indexG);
        this.activity.requestRun();
	}
}
