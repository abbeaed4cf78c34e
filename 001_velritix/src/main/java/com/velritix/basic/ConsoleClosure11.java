package com.velritix.basic;

import android.content.DialogInterface;

final class ConsoleClosure11 implements DialogInterface.OnClickListener {
    final Console console;

    ConsoleClosure11(Console console) {
        this.console = console;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
