/*
 * Passes dataString to makeDirectory on the subDir entry at ftpHost, then calls requestRun.
 */
package com.velritix.basiccore;

class SurfaceDTask implements Runnable {

	final Run activity;

	SurfaceDTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.subDir[this.activity.ftpHost].makeDirectory(this.activity.dataString);
        this.activity.requestRun();
	}
}
