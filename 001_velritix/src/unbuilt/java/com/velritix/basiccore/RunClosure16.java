/*
 * Click listener for the input dialog that converts the typed text by
 * Run.screen.loopEntries.typeCode and adds it to Run.screen. It then calls five Run accessors,
 * removes dialog 1 and resumes the program.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

    // Stores the text typed into the input dialog and resumes the program.
    final class RunClosure16 implements DialogInterface.OnClickListener {
        final Run owner;

        RunClosure16(Run run) {
            this.owner = run;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            String text = Run.inputField.getText().toString();
            switch (Run.screen.loopEntries.typeCode) {
                // Codes 1002 and 1005 keep the text exactly as typed; 1003 and 1004 trim it and
                // pass it through Run.access$7900; any other code adds nothing, though the program
                // still resumes.
                case 1002:
                case 1005:
                    Run.screen.addString(text);
                    break;
                case 1003:
                case 1004:
                    Run.screen.addString(Run.access$7900(text.trim()));
                    break;
                default:
                    ;
            }

            Run.access$9400();
            Run.access$9800();
            Run.access$10000();
            Run.access$10200();
            Run.access$10400();
            this.owner.removeDialog(1);
            this.owner.runProgram();
        }
    }
