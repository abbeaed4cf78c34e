package com.velritix.basiccore;

import android.content.DialogInterface;

final class RunClosure73
implements DialogInterface.OnClickListener {
    final Run run;

    RunClosure73(Run run2) {
        run = run2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.run.finish();
    }
}
