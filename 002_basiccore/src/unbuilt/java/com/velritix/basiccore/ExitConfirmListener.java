/*
 * Ends the run from a dialog button: any click dismisses the dialog, then stops the owner's
 * program and finishes the activity.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    
    final Run owner;
    
    ExitConfirmListener(Run owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.stopProgram();
        owner.finish();
    }
}
