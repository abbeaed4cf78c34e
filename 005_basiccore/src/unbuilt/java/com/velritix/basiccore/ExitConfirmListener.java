package com.velritix.basiccore;

import android.view.View;
import android.widget.AdapterView;

/**
 * Carries out the option picked from the list in dialog 4. Item 0 stops the program and relaunches
 * with Run.launchExtras, item 1 restarts the program in place, and item 2 stops and exits.
 */
class ExitConfirmListener implements AdapterView.OnItemClickListener {
  final Run owner;

  // Constructor
  ExitConfirmListener(Run parent) {
    owner = parent;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long index) {
    // Positions beyond 2 only remove the dialog.
    owner.removeDialog(4);
    switch (position)  {
      case 0:  
        owner.stopProgram();
        owner.launch(Run.launchExtras);
        owner.finish();
        break;
      case 1: 
        owner.stopProgram(); 
        Run.setProgramStart();
        owner.resetProgram(); 
        break;
      case 2: 
        owner.stopProgram(); 
        owner.finish();
        break;
      }
    }
  }
