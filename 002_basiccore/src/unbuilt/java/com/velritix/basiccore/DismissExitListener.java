/*
 * Whichever button is pressed, dismisses the dialog, calls isWaiting, stops the program and
 * finishes Run, in that order.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

// usado em: Run
class DismissExitListener implements DialogInterface.OnClickListener {
    final Run owner;

    DismissExitListener(Run owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        owner.isWaiting();
        owner.stopProgram();
        owner.finish();
    }
}
