package com.velritix.basic;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.velritix.basiccore.BigDecimalMath;

final class ConsoleClosure4 implements DialogInterface.OnClickListener {
    final Console console;
    final EditText text;

    ConsoleClosure4(Console console, EditText editText) {
        this.console = console;
        this.text = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        String newName = this.text.getText().toString();
        String filePath = Console.currentFolder + "/" + newName;
        if (!filePath.equalsIgnoreCase(Console.selectedPath)) {
            if (BigDecimalMath.isDirectory2(filePath)) {
                Console activity = this.console;
                Toast.makeText(activity.context, Console.resources.getString(R.string.folder_already_exists), 1).show();
            } else if (BigDecimalMath.isFile2(filePath)) {
                Console activity = this.console;
                Toast.makeText(activity.context, Console.resources.getString(R.string.file_already_exists), 1).show();
            } else {
                BigDecimalMath.multiply2(Console.selectedPath, filePath);
                // The rename failed if the old entry is still there or the new one is missing
                if (BigDecimalMath.exists2(Console.selectedPath) || !BigDecimalMath.exists2(filePath)) {
                    Console activity = this.console;
                    Toast.makeText(activity.context, Console.resources.getString(R.string.error_renaming_file), 1).show();
                }
                this.console.refreshFileList();
            }
        }
    }
}
