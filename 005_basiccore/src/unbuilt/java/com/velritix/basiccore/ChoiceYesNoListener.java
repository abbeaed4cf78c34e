/*
 * Stores readAll from the rootDir entry at frameX into tcpVariable, then calls requestRun.
 */
package com.velritix.basiccore;

class ChoiceYesNoListener implements Runnable {

	final Run activity;

	ChoiceYesNoListener(Run run) {
		this.activity = run;
	}

	public void run() {
		this.activity.tcpVariable.setValue(Run.rootDir[this.activity.frameX].readAll());
        this.activity.requestRun();
	}
}
