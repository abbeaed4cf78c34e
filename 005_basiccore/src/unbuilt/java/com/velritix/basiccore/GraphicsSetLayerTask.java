/*
 * Passes indexG to write on the rootDir entry at frameX, then calls requestRun.
 */
package com.velritix.basiccore;

class GraphicsSetLayerTask implements Runnable {

	final Run activity;

	GraphicsSetLayerTask(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.rootDir[this.activity.frameX].write(this.activity.indexG);
        this.activity.requestRun();
	}
}
