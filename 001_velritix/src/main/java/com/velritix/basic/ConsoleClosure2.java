package com.velritix.basic;

import android.content.DialogInterface;

import com.velritix.basiccore.BigDecimalMath;

// del file popup
final class ConsoleClosure2 implements DialogInterface.OnClickListener {
    final Console console;

    ConsoleClosure2(Console console) {
        this.console = console;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        BigDecimalMath.delete2(Console.selectedPath);
        this.console.refreshFileList();
    }
}
