/*
 * Turns a tap in the menu dialog (id 4) into an action on the owning Run. The dialog is removed
 * first, then the tapped row's position picks the action, and any other position does nothing.
 */
package com.velritix.basiccore;

import android.view.View;
import android.widget.AdapterView;

class BackKeyListener4 implements AdapterView.OnItemClickListener {
    // Handles selection of an item in the menu dialog
    
    final Run owner;
    
    BackKeyListener4(Run owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.removeDialog(4);    // close the menu dialog
       
        switch (position) {
            // Position 0 stops the program, opens Run.sourceFile, then finishes the activity.
            case 0:
                owner.stopProgram();
                owner.openFile(Run.sourceFile);
                owner.finish();
                break;
            // Position 1 stops the program, then calls setProgramStart and resetProgram in that
            // order, leaving the activity open.
            case 1:
                owner.stopProgram();
                Run.setProgramStart();
                owner.resetProgram();
                break;
            case 2:
                // Quit
                owner.stopProgram();
                owner.finish();
                break;
            default:
                break;
        }
    }
}
