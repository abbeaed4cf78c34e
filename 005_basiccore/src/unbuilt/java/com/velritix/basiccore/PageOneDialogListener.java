/*
 * Handles a click on dialog 2 by sending choice 1, returning to the text screen and resuming
 * execution when frameCount is set.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

class PageOneDialogListener implements DialogInterface.OnClickListener {

	final Run activity;

	PageOneDialogListener(Run run) {
		this.activity = run;
	}

	public void onClick(DialogInterface call, int which) {
		this.activity.removeDialog(2);
		if (Run.exponentOnly != null) {
			// A numeric target gets 1 itself; otherwise buttonTarget's element 1 is sent. Nothing
			// is sent when either static is null.
			if (Run.exponentOnly.isNumeric()) {
				this.activity.sendValueToNetwork(1.0D);
			}
			else if (Run.buttonTarget != null) {
				this.activity.sendValueToNetwork(Run.buttonTarget.getElement(1));
			}
		}
		this.activity.showTextScreen();
		if (Run.frameCount) {
			this.activity.execute();
		}
	}
}
