/*
 * Calls connect on the subDir entry at ftpHost with fileName, fileHandle, dataLabel, ftpPassword
 * and dataIndex, then calls requestRun.
 */
package com.velritix.basiccore;

class SurfaceDrawTask implements Runnable {

	final Run activity;

	SurfaceDrawTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.subDir[this.activity.ftpHost].connect(this.activity.fileName, this.activity.fileHandle, this.activity.dataLabel, this.activity.ftpPassword, this.activity.dataIndex);
        this.activity.requestRun();
	}
}
