package com.velritix.basiccore;

import android.content.DialogInterface;

final class RunClosure64
implements DialogInterface.OnClickListener {
    final Run run;

    RunClosure64(Run run2) {
        run = run2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.run.removeDialog(2);
        if (Run.activeTarget != null) {
            if (Run.activeTarget.isNumeric()) {
                Run.access$8600(2.0);
            } else if (Run.choices != null) {
                Run.access$8800(Run.choices.getItem(2));
            }
        }
        this.run.showTextScreen();
        if (Run.running) {
            this.run.runProgram();
        }
    }
}
