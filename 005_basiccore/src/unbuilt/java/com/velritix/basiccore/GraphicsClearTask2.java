/*
 * Calls disconnect on the rootDir entry at frameX, then calls requestRun.
 */
package com.velritix.basiccore;

class GraphicsClearTask2 implements Runnable {

	final Run activity;

	GraphicsClearTask2(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.rootDir[this.activity.frameX].disconnect();
        this.activity.requestRun();
	}
}
