package com.velritix.basic;

import android.content.DialogInterface;

import com.velritix.basiccore.BigDecimalMath;

final class ConsoleClosure7 implements DialogInterface.OnClickListener {
    final Console console;

    ConsoleClosure7(Console console) {
        this.console = console;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        BigDecimalMath.compare(this.console.clipboardPath, Console.currentFolder + "/" + BigDecimalMath.getFileName(this.console.clipboardPath));
        this.console.clearClipboard();
        this.console.refreshFileList();
    }
}
