/*
 * Handles Back and Menu keys on a dialog with the KeyEvent constants. Back is always consumed:
 * setSpriteTouch is tried first, then a running program (lineIndex set) is stopped or confirmed.
 * With no program, Back shows dialog 4 only when browserClient is false.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListenerAlt implements DialogInterface.OnKeyListener {

	final Run activity;

	BackKeyListenerAlt(Run run) {
		this.activity = run;
	}

	public boolean onKey(DialogInterface call, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Key-up and repeat actions are swallowed so only the press acts.
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return true;
			} 
			if (this.activity.setSpriteTouch()) {
				return true;
			} 
			if (Run.lineIndex != null) {
				if (Run.frameCount) {
					this.activity.confirmExit();
					return true;
				} 
				this.activity.stopProgram();
				this.activity.finish();
				return true;
			} 
			// With browserClient set, Back is consumed but shows nothing.
			if (!Run.browserClient) {
				this.activity.showDialog(4);
			} 
			return true;
		} 
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (Run.lineIndex == null) {
				this.activity.showDialog(4);
				return true;
			} 

			// Menu is left to the dialog while a program runs.
			return false;

		}
		return false;
	}
}
