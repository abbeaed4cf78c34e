/*
 * Resumes execution through the host Run once the engine is ready, scrolling to the bottom unless
 * a start is pending.
 */
package com.velritix.basiccore;

import android.widget.ScrollView;

class DismissClickListener implements Runnable {
	
	final Run host;
	
	DismissClickListener(Run run) { host=run; }
	
	@Override
	public void run() {
		if ( Run.engineReady==false ) return;
		if ( !Run.pendingStart ) Run.screenMode.fullScroll(ScrollView.FOCUS_DOWN);
		host.execute();	
	}
		
}
