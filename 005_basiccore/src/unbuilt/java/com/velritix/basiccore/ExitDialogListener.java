/*
 * Dialog button handler that dismisses the dialog, shows the text screen, stops the program and
 * finishes the activity, in that order.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final Run activity;

	ExitDialogListener(Run run) {
		this.activity = run;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.showTextScreen();
		this.activity.stopProgram();
		this.activity.finish();
	}
}
