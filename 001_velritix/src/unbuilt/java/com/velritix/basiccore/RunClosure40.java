/*
 * Dialog click listener that removes dialog 2 and records the first choice as the answer, then
 * calls dialogDismissed() and resumes only if the program is still running.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

    // Answers the choice dialog with the first option and resumes the program.
    final class RunClosure40 implements DialogInterface.OnClickListener {
        final Run owner;

        RunClosure40(Run run) {
            this.owner = run;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.owner.removeDialog(2);
            if (Run.activeTarget != null) {
                // A numeric target receives 0.0; otherwise, when Run.choices exists, it receives
                // the value at index 0.
                if (Run.activeTarget.isNumeric()) {
                    Run.access$8600(0.0D);
                } else if (Run.choices != null) {
                    Run.access$8800(Run.choices.valueAt(0));
                }
            }

            // dialogDismissed() is called even when no target was set.
            this.owner.dialogDismissed();
            if (Run.running) {
                this.owner.runProgram();
            }
        }
    }
