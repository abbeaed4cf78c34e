package com.velritix.basiccore;

import android.content.DialogInterface;

class InputDialogClickListener implements DialogInterface.OnClickListener {
    final Run owner;

    InputDialogClickListener(Run run) {
        owner = run;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = Run.debugEditText.getText().toString();
        // Types 1002 and 1005 keep the raw text. Types 1003 and 1004 are trimmed and unescaped.
        // Any other type leaves the value untouched.
        switch (Run.activeFrame.getType()) {
            case 1002:
            case 1005:
                Run.activeFrame.setValue(text);
                break;
            case 1003:
            case 1004:
                Run.activeFrame.setValue(owner.unescape(text.trim()));
                break;
        }
        // All dialog state is cleared before removing the dialog, so the next input starts fresh.
        Run.dialogMessage = null;
        Run.dialogMessage2 = false;
        Run.bluetoothLastReceived = null;
        Run.debugEditText = null;
        Run.activeFrame = null;
        owner.removeDialog(1);
        owner.resumeAfterInput();
    }
}
