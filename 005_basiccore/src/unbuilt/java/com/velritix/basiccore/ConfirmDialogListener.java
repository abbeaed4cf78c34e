package com.velritix.basiccore;

import android.content.DialogInterface;

/**
 * Treats every button of a confirmation dialog the same way: the dialog is dismissed, the running
 * program is stopped and the activity is finished.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener 
    {
    final Run owner;
  
    // Constructor
    ConfirmDialogListener(Run parent) 
        {
        owner = parent;
        }


    @Override
    public void onClick(DialogInterface dialog, int position) 
        {
        dialog.dismiss();
        owner.stopProgram();
        owner.finish();
        }
    }
