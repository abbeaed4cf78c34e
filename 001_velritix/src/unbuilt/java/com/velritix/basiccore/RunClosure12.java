/*
 * View key listener for the back and menu keys: a back press may be taken by
 * dispatchSensorEvent(), may confirm exit, or may stop and finish; otherwise dialog 4 opens.
 */
package com.velritix.basiccore;

import android.view.KeyEvent;
import android.view.View;

    // Handles the back key (4) and the menu key (82) on the view.
    final class RunClosure12 implements View.OnKeyListener {
        final Run owner;

        RunClosure12(Run run) {
            this.owner = run;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode == 4) {
                // Only the key-down action (0) does work; every other back-key action is consumed
                // with no effect.
                if (event.getAction() != 0) {
                    return true;
                }

                if (this.owner.dispatchSensorEvent()) {
                    return true;
                }

                // With Run.savedState null, a back press falls through to dialog 4, just like the
                // menu key.
                if (Run.savedState != null) {
                    if (Run.running) {
                        this.owner.confirmExit();
                    } else {
                        this.owner.stopProgram();
                        this.owner.finish();
                    }

                    return true;
                }
            } else if (keyCode != 82 || Run.savedState != null) {
                return false;
            }

            this.owner.showDialog(4);
            return true;
        }
    }
