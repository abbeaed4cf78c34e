/*
 * Calls download on the subDir entry at ftpHost with ftpPassword2 and frameF, then calls
 * requestRun.
 */
package com.velritix.basiccore;

class SurfaceRectBTask implements Runnable {

	final Run activity;

	SurfaceRectBTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.subDir[this.activity.ftpHost].download(this.activity.ftpPassword2, this.activity.frameF);
        this.activity.requestRun();
	}
}
