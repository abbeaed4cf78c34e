/*
 * Dialog key listener with the same logic as the view key handler for back and menu keys, so these
 * keys act the same while a dialog is showing.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;
import android.view.KeyEvent;

    // Handles the back key (4) and the menu key (82) while a dialog is shown.
    final class RunClosure28 implements DialogInterface.OnKeyListener {
        final Run owner;

        RunClosure28(Run run) {
            this.owner = run;
        }

        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == 4) {
                // Only the key-down action (0) does work; other back-key actions are consumed.
                if (event.getAction() != 0) {
                    return true;
                }

                // If dispatchSensorEvent() handles the press, nothing else happens.
                if (this.owner.dispatchSensorEvent()) {
                    return true;
                }

                // With Run.savedState null, the back key falls through to open dialog 4.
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
