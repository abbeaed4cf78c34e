package com.velritix.basic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.velritix.basiccore.BigDecimalMath;
import com.velritix.basiccore.Settings;

final class ConsoleClosure5 implements AdapterView.OnItemClickListener {
    final Console console;

    ConsoleClosure5(Console console) {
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
        if (Console.mainMenuItems != null) {
            String vsItem = Console.mainMenuItems[which];
            Console.access$3700();
            if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_new_file))) {
                final Console activity = this.console;
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(Console.resources.getString(R.string.new_file));
                alert.setMessage(Console.resources.getString(R.string.enter_name_of_new_file));
                final EditText text = new EditText(activity);
                text.setText("Program.bas");
                text.setSingleLine();
                alert.setView(text);
                alert.setPositiveButton(Console.resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialog, int button) {
                        dialog.dismiss();
                        String name = text.getText().toString();
                        if (name.contains("\\") || name.contains("/")) {
                            activity.showError(R.string.error_invalid_filename);
                            return;
                        }
                        String filePath = Console.currentFolder + "/" + name;
                        if (BigDecimalMath.isFile2(filePath)) {
                            activity.showError(R.string.error_exists_basic_filename);
                        } else if (!BigDecimalMath.abs2(filePath)) {
                            activity.showError(R.string.error_invalid_filename);
                        } else if (!BigDecimalMath.isFile2(filePath)) {
                            activity.showError(R.string.error_invalid_filename);
                        } else {
                            activity.refreshFileList();
                            Console.access$3100(activity, filePath);
                        }
                    }
                });
                alert.setNegativeButton(Console.resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialog, int button) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_new_folder))) {
                final Console activity = this.console;
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(Console.resources.getString(R.string.menu_new_folder));
                alert.setMessage(Console.resources.getString(R.string.enter_name_of_new_folder));
                final EditText text = new EditText(activity);
                text.setText("New Folder");
                text.setSingleLine();
                alert.setView(text);
                alert.setPositiveButton(Console.resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialog, int button) {
                        dialog.dismiss();
                        String name = text.getText().toString();
                        if (name.contains("\\") || name.contains("/")) {
                            activity.showError(R.string.error_invalid_foldername);
                            return;
                        }
                        String filePath = Console.currentFolder + "/" + name;
                        if (BigDecimalMath.isDirectory2(filePath)) {
                            activity.showError(R.string.error_exists_filename);
                        } else if (BigDecimalMath.createDirectory(filePath) != 0) {
                            activity.showError(R.string.error_invalid_foldername);
                        } else if (!BigDecimalMath.isDirectory2(filePath)) {
                            activity.showError(R.string.error_invalid_foldername);
                        } else {
                            activity.refreshFileList();
                        }
                    }
                });
                alert.setNegativeButton(Console.resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialog, int button) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_paste))) {
                Console.access$3900(this.console);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_forum))) {
                Intent intent = new Intent(this.console.context, Reference.class);
                intent.putExtra("com.velritix.basic.PAGE", "FORUM");
                this.console.startActivity(intent);
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.reference))) {
                this.console.startActivity(new Intent(this.console.context, Reference.class));
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.settings))) {
                this.console.startActivity(new Intent(this.console.context, Settings.class));
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_update_reference))) {
                if (!BigDecimalMath.isDirectory2(Console.storageFolder)) {
                    Console activity = this.console;
                    Toast.makeText(activity.context, Console.resources.getString(R.string.sdcard_unavailable), 1).show();
                    return;
                }
                BigDecimalMath.deleteFile(Console.storageFolder + "/update.dat");
                BigDecimalMath.deleteFile(Console.dataFolder + "/update.dat");
                Console.access$4400();
                this.console.updateReference();
                this.console.loadReference();
            }
            if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_reinstall_demo_code))) {
                this.console.installDemoCode();
                this.console.refreshFileList();
            } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.exit))) {
                this.console.finish();
            }
        }
    }
}
