/*
 * Touch listener that gives the touched view focus on press and on release, and calls performClick
 * on release. Run.handleMotionEvent then decides whether the event is consumed.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

// usado em: Run
class HttpPostTask implements View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                break;
            case MotionEvent.ACTION_UP:
                view.performClick();
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                break;
            default:
                break;
        }
        // Every action, including moves, reaches handleMotionEvent, and its result becomes this
        // listener's return value.
        return Run.handleMotionEvent(owner, event);
    }

    final Run owner;

    HttpPostTask(Run owner) {
        this.owner = owner;
    }
}
