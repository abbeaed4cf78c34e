/*
 * Handles Back and Menu keys on a dialog. Back is consumed in every case: setSpriteTouch gets the
 * first chance, then a running program (lineIndex set) is stopped or exit is confirmed, and
 * otherwise dialog 4 is shown.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener2 implements DialogInterface.OnKeyListener {

	final Run activity;

	BackKeyListener2(Run run) {
		this.activity = run;
	}


	public boolean onKey(DialogInterface call, int keyCode, KeyEvent event) {
		if (keyCode == 4) { //BACK
			// Only ACTION_DOWN (0) acts; the key-up is swallowed so it does not reach the dialog.
			if (event.getAction() != 0) {
				return true;
			}
			if (this.activity.setSpriteTouch()) {
				return true;
			} 
			if (Run.lineIndex != null) {
				// With frameCount set the user is asked to confirm; otherwise the program stops
				// and the activity finishes at once.
				if (Run.frameCount) {
					this.activity.confirmExit();
					return true;
				} 
				this.activity.stopProgram();
				this.activity.finish();
				return true;
			} 
			this.activity.showDialog(4);
			return true;
		} 

		if (keyCode == 82) { //MENU
			if (Run.lineIndex == null) {
				this.activity.showDialog(4);
				return true;
			} 
			// Returning false leaves Menu to the dialog's own handling while lineIndex is set.
			return false;
		} 

		return false;
	}
}
