package com.velritix.basiccore;

import android.view.View;
import android.widget.AdapterView;

final class RunClosure75
implements AdapterView.OnItemClickListener {
    final Run run;

    RunClosure75(Run run2) {
        run = run2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        this.run.removeDialog(3);
        if (Run.activeTarget != null) {
            if (Run.activeTarget.isNumeric()) {
                Run.access$8600(n);
            } else if (Run.choices != null) {
                Run.access$8800(Run.choices.getItem(n));
            }
        }
        if (Run.running) {
            this.run.runProgram();
        }
    }
}
