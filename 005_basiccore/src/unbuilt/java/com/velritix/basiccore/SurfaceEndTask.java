/*
 * Calls disconnect on the subDir entry at ftpHost, then calls requestRun.
 */
package com.velritix.basiccore;

class SurfaceEndTask implements Runnable {

	final Run activity;

	SurfaceEndTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.subDir[this.activity.ftpHost].disconnect();
        this.activity.requestRun();
	}
}
