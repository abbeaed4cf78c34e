/*
 * Dialog button listener that only dismisses the dialog; neither the stored activity nor the
 * button index is used.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final Run activity;

    DismissClickListener(Run run) {
        this.activity = run;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
