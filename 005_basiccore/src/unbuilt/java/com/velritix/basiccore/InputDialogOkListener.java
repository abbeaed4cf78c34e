/*
 * OK-button listener for the input dialog. It stores the field's text into Run.interpreter as a
 * string for value types 1002 and 1005, or as a number for 1003 and 1004. It then clears the
 * dialog's static references, removes dialog 1 and resumes execution.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

class InputDialogOkListener implements DialogInterface.OnClickListener {
    final Run activity;

    InputDialogOkListener(Run run) {
        this.activity = run;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String str = Run.inputField.getText().toString();
        switch (Run.interpreter.getValueType()) {
            case 1002:
            case 1005:
                Run.interpreter.setString(str);
                break;
            case 1003:
            case 1004:
                // The text is trimmed before Run.access$1800 turns it into the stored value; for
                // any other type nothing is stored.
                Run.interpreter.setValue(Run.access$1800(this.activity, str.trim()));
                break;
        }
        Run.dialogMessage2 = null;
        Run.bluetoothLastReceived = false;
        Run.debugEditText = null;
        Run.inputField = null;
        Run.interpreter = null;
        this.activity.removeDialog(1);
        this.activity.execute();
    }
}
