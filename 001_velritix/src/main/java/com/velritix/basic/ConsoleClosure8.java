package com.velritix.basic;

import android.content.DialogInterface;

final class ConsoleClosure8 implements DialogInterface.OnClickListener {
    final Console console;

    ConsoleClosure8(Console console) {
        this.console = console;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
