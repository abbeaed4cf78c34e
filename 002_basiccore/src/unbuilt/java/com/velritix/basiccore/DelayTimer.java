/*
 * Times a pause in Run's shared static state: ticks store the time left; on finish the timer is
 * dropped and, if a delay is recorded, wait flags clear and execution resumes.
 */
package com.velritix.basiccore;

import android.os.CountDownTimer;
import android.widget.ScrollView;

//Timer to pause execution
class DelayTimer extends CountDownTimer {
	
	final Run host;
	
	DelayTimer(Run run, long i, long j) {
		super(i, j); 
		host = run;
	}

	@Override
	public void onFinish() {
		if ( !Run.pendingStart ) Run.screenMode.fullScroll(ScrollView.FOCUS_DOWN);
		Run.tickTimer = null;
		if ( Run.delayMillis>0) {
			Run.delayMillis=0;
			Run.awaitingKey=false;
			Run.uiHandler=false;
			Run.eventHandler=false;
			host.execute();
		}
	}

	@Override
	public void onTick(long l) { Run.delayMillis = l; }
}
