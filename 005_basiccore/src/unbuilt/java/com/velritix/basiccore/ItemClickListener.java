/*
 * Removes dialog 3 on a list click and sends the clicked position, or buttonTarget's element
 * there, through sendValueToNetwork.
 */
package com.velritix.basiccore;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final Run activity;

	ItemClickListener(Run run) {
		this.activity = run;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.removeDialog(3);
		if (Run.exponentOnly != null) {
			// Unlike the dialog button handlers, it does not call showTextScreen before resuming.
			if (Run.exponentOnly.isNumeric()) {
				this.activity.sendValueToNetwork(position);
			} else if (Run.buttonTarget != null) {
				this.activity.sendValueToNetwork(Run.buttonTarget.getElement(position));
			}
		}
		// Execution resumes only while frameCount is set.
		if (Run.frameCount) {
			this.activity.execute();
		}
	}
}
