/*
 * Calls send on debugValue and, when it returns true, sets allowHighChars to 1; an exception
 * records an email error.
 */
package com.velritix.basiccore;

class EmailSendTask2 implements Runnable {

	final Run activity;

	EmailSendTask2(Run run) {
		this.activity = run;
	}

	public void run() {
		try {
			if ((Run.debugValue != null) && (Run.debugValue.send()) && (Run.allowHighChars != null)) {
				Run.allowHighChars.setValue(1.0D);
			}
		} catch (Exception e) {
			Run.setError(R.string.ERR_ERRORSENDINGEMAIL, e.toString());
		}
		// Both statics are cleared on every path, including after an exception, before requestRun.
		Run.debugValue = null;
		Run.allowHighChars = null;
        this.activity.requestRun();
	}
}
