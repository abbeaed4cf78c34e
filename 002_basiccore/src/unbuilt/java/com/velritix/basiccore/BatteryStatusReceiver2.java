package com.velritix.basiccore;

import android.view.MotionEvent;
import android.view.View;

class BatteryStatusReceiver2 implements View.OnTouchListener {
    final Run host;

    BatteryStatusReceiver2(Run run) {
        host = run;
    }

    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        int action = event.getAction();
        // performClick on release keeps click and accessibility handling working. The result of
        // handleMotionEvent decides whether the touch is consumed.
        if (MotionEvent.ACTION_UP == action) {
            v.performClick();
        }
        return host.handleMotionEvent(event);
    }
}
