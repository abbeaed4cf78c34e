/*
 * Answers a pending choice from a list click by removing dialog 3 and passing the clicked position
 * to Run, either as a number or as the matching item's text. For example, the first row sends 0.
 * Execution resumes only when the engine is ready.
 */
package com.velritix.basiccore;

import android.view.View;
import android.widget.AdapterView;

// usado em: Run
class BackKeyListenerAlt implements AdapterView.OnItemClickListener {
    final Run owner;

    BackKeyListenerAlt(Run owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
        owner.removeDialog(3);
        if (Run.choiceList != null) {
            if (Run.choiceList.isNumeric()) {
                Run.answerNumber(owner, arg2);
            } else if (Run.choiceItems != null) {
                Run.answerText(owner, Run.choiceItems.getItem(arg2));
            }
        }
        if (Run.engineReady) {
            owner.execute();
        }
    }
}
