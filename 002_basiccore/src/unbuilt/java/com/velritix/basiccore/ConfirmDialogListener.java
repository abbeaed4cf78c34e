/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed, and takes no
 * other action.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    // Just dismiss the dialog
    
    final Run owner;
    
    ConfirmDialogListener(Run owner) {
        this.owner = owner;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
