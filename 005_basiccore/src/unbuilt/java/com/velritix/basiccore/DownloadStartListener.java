/*
 * Touch listener: on ACTION_UP (1) it performs a click. On ACTION_UP and ACTION_DOWN (0) it also
 * takes focus.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class DownloadStartListener implements View.OnTouchListener {

	final Run activity;

	DownloadStartListener(Run run) {
		this.activity = run;
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case 1: {
			v.performClick();
			// falls through to take focus as well
		}
		case 0: {
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		}
		// Every event, whatever its action, goes to setSpriteTouch, whose result decides whether
		// the touch is consumed.
		return this.activity.setSpriteTouch(event);
	}
}
