/*
 * Passes indexG to writeLine on the rootDir entry at frameX, then calls requestRun.
 */
package com.velritix.basiccore;

class GraphicsCopyTask implements Runnable {

	final Run activity;

	GraphicsCopyTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.rootDir[this.activity.frameX].writeLine(this.activity.indexG);
        this.activity.requestRun();
	}
}
