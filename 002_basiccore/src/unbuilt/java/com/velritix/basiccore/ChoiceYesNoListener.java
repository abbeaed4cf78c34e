/*
 * Answers a pending choice with option 0 when this button is clicked: the number 0.0 for numeric
 * choices, otherwise item 0's text. Dialog 2 is removed first, then isWaiting is called, and
 * execution resumes only with a ready engine.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

// usado em: Run
class ChoiceYesNoListener implements DialogInterface.OnClickListener {
    final Run owner;

    ChoiceYesNoListener(Run owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        owner.removeDialog(2);
        if (Run.choiceList != null) {
            if (Run.choiceList.isNumeric()) {
                Run.answerNumber(owner, 0.0D);
            } else if (Run.choiceItems != null) {
                Run.answerText(owner, Run.choiceItems.getItem(0));
            }
        }
        owner.isWaiting();
        if (Run.engineReady) {
            owner.execute();
        }
    }
}
