/*
 * Calls delete on the subDir entry at ftpHost with ftpPassword2, then calls requestRun.
 */
package com.velritix.basiccore;

class ChoiceListener implements Runnable {

	final Run activity;

	ChoiceListener(Run run) {
		this.activity = run;
	}

	public void run() {
		Run.subDir[this.activity.ftpHost].delete(this.activity.ftpPassword2);
        this.activity.requestRun();
	}
}
