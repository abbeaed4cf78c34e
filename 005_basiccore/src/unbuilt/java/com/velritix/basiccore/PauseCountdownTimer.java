/*
 * Countdown timer that records the remaining time in Run.delayMillis2 on each tick. On finish it
 * scrolls the output to the bottom unless the screen is locked and clears Run.delayTimer. If time
 * was still recorded, it also resets the delay and the three flags and resumes execution.
 */
package com.velritix.basiccore;

import android.os.CountDownTimer;

class PauseCountdownTimer extends CountDownTimer {
    final Run activity;

    PauseCountdownTimer(Run run, long j, long j2) {
        super(j, j2);
        this.activity = run;
    }

    @Override
    public void onFinish() {
        if (!Run.screenLocked) {
            Run.outputScroll.fullScroll(130);
        }
        Run.delayTimer = null;
        // If Run.delayMillis2 has already been set to 0 or less, the finish does not resume
        // execution.
        if (Run.delayMillis2 > 0) {
            Run.delayMillis2 = 0L;
            Run.tickTimer = false;
            Run.soundEnabled = false;
            Run.frameTwo = false;
            this.activity.execute();
        }
    }

    @Override
    public void onTick(long j) {
        Run.delayMillis2 = j;
    }
}
