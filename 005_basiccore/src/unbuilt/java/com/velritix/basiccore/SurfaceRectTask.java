/*
 * Calls upload on the subDir entry at ftpHost with ftpPassword2 and frameF, then calls requestRun.
 */
package com.velritix.basiccore;

class SurfaceRectTask implements Runnable {

	final Run activity;

	SurfaceRectTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.subDir[this.activity.ftpHost].upload(this.activity.ftpPassword2, this.activity.frameF);
        this.activity.requestRun();
	}
}
