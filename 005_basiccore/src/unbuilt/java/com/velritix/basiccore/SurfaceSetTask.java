/*
 * Passes dataString to changeDirectory on the subDir entry at ftpHost, then calls requestRun.
 */
package com.velritix.basiccore;

class SurfaceSetTask implements Runnable {

	final Run activity;

	SurfaceSetTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.subDir[this.activity.ftpHost].changeDirectory(this.activity.dataString);
        this.activity.requestRun();
	}
}
