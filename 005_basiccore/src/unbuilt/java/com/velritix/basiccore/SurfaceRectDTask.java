/*
 * Calls rename on the subDir entry at ftpHost with ftpPassword2 and frameF, then calls requestRun.
 */
package com.velritix.basiccore;

class SurfaceRectDTask implements Runnable {

	final Run activity;

	SurfaceRectDTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.subDir[this.activity.ftpHost].rename(this.activity.ftpPassword2, this.activity.frameF);
        this.activity.requestRun();
	}
}
