package com.velritix.basic;

import android.content.DialogInterface;

final class ConsoleClosure19 implements DialogInterface.OnClickListener {
    final Console console;

    ConsoleClosure19(Console console) {
        this.console = console;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
