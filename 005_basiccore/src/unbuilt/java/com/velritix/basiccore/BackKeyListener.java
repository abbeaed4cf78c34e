/*
 * Passes the input text, a path built from baseDir and currentDir, and the active item's string to
 * Zipper.zip, then calls requestRun.
 */
package com.velritix.basiccore;

class BackKeyListener implements Runnable {

	final Run activity;

	BackKeyListener(Run run) {
		activity = run;
	}

	public void run() {
		try {
			Zipper.zip(activity.inputText, Run.baseDir + "/" + Run.currentDir, activity.activeItem.getString());
		} catch (Exception e) {
			// A failure only records the zip-create error and then continues to requestRun.
			Run.setError(R.string.ERR_ZIPCREATEERROR,	e.getMessage());
		}activity.requestRun();
	}
}
