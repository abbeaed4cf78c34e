/*
 * Calls Zipper.unzip with inputText and channelIndex. Any exception records an unzip error, and
 * requestRun runs either way.
 */
package com.velritix.basiccore;

class ItemStringTask implements Runnable {

	final Run activity;

	ItemStringTask(Run run) {
		this.activity = run;
	}

	public void run() {
		try {
			Zipper.unzip(this.activity.inputText, this.activity.channelIndex);
		} catch (Exception e) {
			Run.setError(R.string.ERR_UNZIPERROR, e.getMessage());
		} 
        this.activity.requestRun();
	}
}
