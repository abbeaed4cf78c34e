/*
 * Runnable that, while a program is running, scrolls the output to the bottom unless the screen is
 * locked, then resumes execution.
 */
package com.velritix.basiccore;

class DelayTimer implements Runnable {
    final Run activity;

    DelayTimer(Run run) {
        this.activity = run;
    }

    @Override
    public void run() {
        if (Run.running) {
            if (!Run.screenLocked) {
                Run.outputScroll.fullScroll(130);
            }
            this.activity.execute();
        }
    }
}
