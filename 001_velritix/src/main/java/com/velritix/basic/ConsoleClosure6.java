package com.velritix.basic;

import android.content.DialogInterface;

import com.velritix.basiccore.BigDecimalMath;

final class ConsoleClosure6 implements DialogInterface.OnClickListener {
    final Console console;

    ConsoleClosure6(Console console) {
        this.console = console;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        // Replace any existing entry of the same name with the clipboard entry
        String path = Console.currentFolder + "/" + BigDecimalMath.getFileName(this.console.clipboardPath);
        BigDecimalMath.delete2(path);
        BigDecimalMath.compare(this.console.clipboardPath, path);
        this.console.clearClipboard();
        this.console.refreshFileList();
    }
}
