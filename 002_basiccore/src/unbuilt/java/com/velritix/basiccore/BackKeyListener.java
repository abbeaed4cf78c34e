/*
 * Routes key presses from a dialog back into Run, choosing between an exit confirmation, an
 * immediate stop and finish, or showing dialog 4.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;
import android.view.KeyEvent;

// usado em: Run
class BackKeyListener implements DialogInterface.OnKeyListener {
    final Run owner;

    BackKeyListener(Run owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key code 4 is Android's back key; it is always consumed here, so the dialog's own back
        // handling never runs.
        if (keyCode == 4) {
            if (Run.launchExtras != null) {
                if (Run.engineReady) {
                    owner.confirmExit();
                } else {
                    owner.stopProgram();
                    owner.finish();
                }
            } else {
                owner.showDialog(4);
            }
            return true;
        }
        // Key code 82 is the menu key; when launch extras exist it falls through and returns
        // false.
        if ((keyCode == 82) && (Run.launchExtras == null)) {
            owner.showDialog(4);
            return true;
        }
        return false;
    }
}
