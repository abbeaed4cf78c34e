package com.velritix.basiccore;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RunClosure74
implements DialogInterface.OnKeyListener {
    final Run run;

    RunClosure74(Run run2) {
        run = run2;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        if (n == 4) {
            if (keyEvent.getAction() != 0) {
                return true;
            }
            if (this.run.dispatchSensorEvent()) {
                return true;
            }
            if (Run.savedState != null) {
                if (Run.running) {
                    this.run.confirmExit();
                    return true;
                }
                this.run.stopProgram();
                this.run.finish();
                return true;
            }
            if (!Run.paused) {
                this.run.showDialog(4);
            }
            return true;
        }
        if (n == 82 && Run.savedState == null) {
            this.run.showDialog(4);
            return true;
        }
        return false;
    }
}
