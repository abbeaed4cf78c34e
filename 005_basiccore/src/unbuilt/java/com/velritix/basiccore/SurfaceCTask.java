/*
 * Passes dataString to removeDirectory on the subDir entry at ftpHost, then calls requestRun.
 */
package com.velritix.basiccore;

class SurfaceCTask implements Runnable {

	final Run activity;

	SurfaceCTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.subDir[this.activity.ftpHost].removeDirectory(this.activity.dataString);
        this.activity.requestRun();
	}
}
