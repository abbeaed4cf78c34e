/*
 * Dialog button handler that removes dialog 2 and answers a pending choice with option 1: the
 * number 1.0 for numeric choices, or item 1's text otherwise. It then calls isWaiting and resumes
 * execution only if the engine is ready.
 */
package com.velritix.basiccore;

import android.content.DialogInterface;

// usado em: Run
class ChoiceListener implements DialogInterface.OnClickListener {
    final Run owner;

    ChoiceListener(Run owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        owner.removeDialog(2);
        if (Run.choiceList != null) {
            if (Run.choiceList.isNumeric()) {
                Run.answerNumber(owner, 1.0D);
            } else if (Run.choiceItems != null) {
                Run.answerText(owner, Run.choiceItems.getItem(1));
            }
        }
        owner.isWaiting();
        if (Run.engineReady) {
            owner.execute();
        }
    }
}
