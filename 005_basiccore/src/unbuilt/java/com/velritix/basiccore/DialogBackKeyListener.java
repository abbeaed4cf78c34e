/*
 * Dialog button handler that finishes the activity, whatever button index arrives in which.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

class DialogBackKeyListener implements DialogInterface.OnClickListener {

	final Run activity;

	DialogBackKeyListener(Run run) {
		this.activity = run;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
