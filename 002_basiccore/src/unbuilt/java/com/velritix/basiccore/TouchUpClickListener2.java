package com.velritix.basiccore;

import android.view.MotionEvent;
import android.view.View;

class TouchUpClickListener2 implements View.OnTouchListener {
    final Run owner;

    TouchUpClickListener2(Run run) {
        owner = run;
    }

    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        int action = event.getAction();
        // performClick on release keeps click and accessibility handling working.
        // handleMotionEvent decides whether the touch is consumed.
        if (MotionEvent.ACTION_UP == action) {
            v.performClick();
        }
        return owner.handleMotionEvent(event);
    }
}
