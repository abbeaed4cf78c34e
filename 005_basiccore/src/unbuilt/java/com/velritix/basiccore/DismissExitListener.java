/*
 * Dialog button handler that dismisses the dialog, shows the text screen, stops the program and
 * finishes the activity.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

class DismissExitListener implements DialogInterface.OnClickListener {

	final Run activity;

	DismissExitListener(Run run) {
		this.activity = run;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.showTextScreen();
		this.activity.stopProgram();
		// With duplicateFile set it goes to launchPdfViewer with errorMessageId; otherwise
		// launchExtras goes to chainToShell.
		if (Run.duplicateFile != null) {
			this.activity.launchPdfViewer(Run.duplicateFile, Run.errorMessageId);
			this.activity.finish();
			return;
		}
		this.activity.chainToShell(Run.launchExtras);
		this.activity.finish();
	}
}
