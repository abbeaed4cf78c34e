/*
 * Stores one readLine from the rootDir entry at frameX into tcpVariable, then calls requestRun.
 */
package com.velritix.basiccore;

class CountGetTask implements Runnable {

	final Run activity;

	CountGetTask(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.tcpVariable.setValue(Run.rootDir[this.activity.frameX].readLine());
        this.activity.requestRun();
	}
}
