/*
 * Finishes Run when a dialog button is clicked, whichever button it is; nothing else runs before
 * finish.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

// usado em: Run
class ExitDialogListener implements DialogInterface.OnClickListener {
    final Run owner;

    ExitDialogListener(Run owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        owner.finish();
    }
}
