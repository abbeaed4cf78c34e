package com.velritix.basic;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velritix.basiccore.BigDecimalMath;
import com.velritix.basiccore.DoubleArray;
import com.velritix.basiccore.Settings;

final class ConsoleClosure21 implements AdapterView.OnItemClickListener {
    final Console console;

    ConsoleClosure21(Console console) {
        this.console = console;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
        if (Console.popupMenu != null) {
            Console.popupMenu.dismiss();
            Console.access$1500();
        }
        if (this.console.vibrator != null && Settings.isVibrateOnTouch(this.console.context)) {
            this.console.vibrator.vibrate(15);
        }
        if (Console.fileMenuItems != null) {
            String vsItem = Console.fileMenuItems[which];
            Console.access$2500();
            String ext = BigDecimalMath.getExtension(Console.selectedPath);
            // Actions that only apply to folders
            if (BigDecimalMath.isDirectory2(Console.selectedPath)) {
                if (vsItem.equalsIgnoreCase(this.console.getString(R.string.open))) {
                    this.console.openFolder(Console.selectedPath);
                    return;
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_zip))) {
                    String output = Console.selectedPath + ".zip";
                    BigDecimalMath.deleteFile(output);
                    try {
                        String[] files = {BigDecimalMath.getFileName(Console.selectedPath)};
                        DoubleArray.zip(output, Console.currentFolder, files);
                    } catch (Exception e) {
                        Toast.makeText(this.console.context, Console.resources.getString(R.string.error_zipping_folder), 1).show();
                    }
                    this.console.refreshFileList();
                    return;
                }
            }
            if (vsItem.equalsIgnoreCase(this.console.getString(R.string.view))) {
                Console.access$2800(this.console, Console.selectedPath);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.run))) {
                this.console.runProgram(Console.selectedPath);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.edit))) {
                Console.access$3100(this.console, Console.selectedPath);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.compile))) {
                Console.access$4000(this.console, Console.selectedPath);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_export))) {
                Console.access$4300(this.console, ext);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_create_shortcut))) {
                Console.access$4600(this.console, Console.selectedPath);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_install_apk))) {
                Console.access$3300(this.console, Console.selectedPath);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_unzip))) {
                try {
                    DoubleArray.unzip(Console.selectedPath, Console.currentFolder);
                } catch (Exception e) {
                    Toast.makeText(this.console.context, Console.resources.getString(R.string.error_unzipping_file), 1).show();
                }
                this.console.refreshFileList();
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.email))) {
                Console.access$4800(this.console, Console.selectedPath);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_copy))) {
                Console.access$5100(this.console, Console.selectedPath);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_cut))) {
                Console.access$5400(this.console, Console.selectedPath);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.delete))) {
                Console.access$3500(this.console);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_rename))) {
                Console.access$2700(this.console);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_properties))) {
                Console.access$2700(this.console);
            }
        }
    }
}
