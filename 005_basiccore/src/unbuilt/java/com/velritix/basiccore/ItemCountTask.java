/*
 * Stores read(forCounter) from the rootDir entry at frameX into tcpVariable, then calls
 * requestRun.
 */
package com.velritix.basiccore;

class ItemCountTask implements Runnable {

	final Run activity;

	ItemCountTask(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.tcpVariable.setValue(Run.rootDir[this.activity.frameX].read(this.activity.forCounter));
        this.activity.requestRun();
	}
}
