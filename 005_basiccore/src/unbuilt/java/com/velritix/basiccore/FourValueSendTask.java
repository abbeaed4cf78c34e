/*
 * Touch listener that passes every event to Run.access$000 and returns its result as the consumed
 * flag; on ACTION_UP (action 1) it also calls performClick.
 */
package com.velritix.basiccore;

import android.view.MotionEvent;
import android.view.View;

class FourValueSendTask implements View.OnTouchListener {
    final Run activity;

    FourValueSendTask(Run run) {
        this.activity = run;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (1 == motionEvent.getAction()) {
            view.performClick();
        }
        return Run.access$000(this.activity, motionEvent);
    }
}
