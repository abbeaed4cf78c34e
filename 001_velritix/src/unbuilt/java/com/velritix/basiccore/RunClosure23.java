/*
 * Item listener for the menu dialog that removes dialog 4 first, then acts on the chosen row.
 */
package com.velritix.basiccore;

import android.view.View;
import android.widget.AdapterView;

    // Handles the choices of the menu dialog.
    final class RunClosure23 implements AdapterView.OnItemClickListener {
        final Run owner;

        RunClosure23(Run run) {
            this.owner = run;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            this.owner.removeDialog(4);
            switch (position) {
                // Row 0 stops the program, passes Run.currentFile to Run.access$5600 and finishes;
                // row 1 stops, requests a stop and resets the program; row 2 stops and finishes.
                // Any other position only closes the dialog.
                case 0:
                    this.owner.stopProgram();
                    Run.access$5600(this.owner, Run.currentFile);
                    this.owner.finish();
                    break;
                case 1:
                    this.owner.stopProgram();
                    Run.requestStop();
                    this.owner.resetProgram();
                    break;
                case 2:
                    this.owner.stopProgram();
                    this.owner.finish();
            }

        }
    }
