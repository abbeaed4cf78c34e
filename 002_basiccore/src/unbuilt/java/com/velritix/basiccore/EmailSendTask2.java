/*
 * Dialog button handler that dismisses the dialog, calls isWaiting and stops the program. It then
 * calls copyFileTo with browserUrlPrefix and duplicateFile when browserUrlPrefix is set, or
 * openSourceFile with sourceFile otherwise, and finishes Run in both cases.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

// usado em: Run
class EmailSendTask2 implements DialogInterface.OnClickListener {

    EmailSendTask2(Run owner) {
        this.owner = owner;
    }

    final Run owner;

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        owner.isWaiting();
        owner.stopProgram();
        if (Run.browserUrlPrefix != null) {
            Run.copyFileTo(owner, Run.browserUrlPrefix, Run.duplicateFile);
            owner.finish();
        } else {
            Run.openSourceFile(owner, Run.sourceFile);
            owner.finish();
        }

    }


}
