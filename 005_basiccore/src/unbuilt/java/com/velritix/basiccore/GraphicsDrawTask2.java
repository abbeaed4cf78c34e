/*
 * Calls connect on the rootDir entry at frameX with frameName, charValue, delimiter, indexF and
 * hexText, then calls requestRun.
 */
package com.velritix.basiccore;

class GraphicsDrawTask2 implements Runnable {

	final Run activity;

	GraphicsDrawTask2(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.rootDir[this.activity.frameX].connect(this.activity.frameName, this.activity.charValue, this.activity.delimiter, this.activity.indexF, this.activity.hexText);
        this.activity.requestRun();
	}
}
