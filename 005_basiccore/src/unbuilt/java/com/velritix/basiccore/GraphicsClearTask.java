/*
 * Calls connect on the rootDir entry at frameX with five stored fields. This task has no
 * requestRun call.
 */
package com.velritix.basiccore;

class GraphicsClearTask implements Runnable {

	final Run activity;

	GraphicsClearTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.rootDir[this.activity.frameX].connect(this.activity.frameName, this.activity.charValue, this.activity.delimiter, this.activity.indexF, this.activity.hexText);
	}
}
