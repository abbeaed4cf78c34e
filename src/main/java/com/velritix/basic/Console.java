package com.velritix.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velritix.basiccore.BasicActivity;
import com.velritix.basiccore.BigDecimalMath;
import com.velritix.basiccore.DoubleArray;
import com.velritix.basiccore.Settings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/*
    The launcher: a file browser of the program folder (<storage>/Velritix.Basic).
    A tap on a folder opens it, a tap on a file (or a long tap on any entry) shows
    the file menu (FileMenuClick); the menu key or a tap on the folder name shows
    the main menu (MainMenuClick).
 */

public class Console extends Activity {
    static final String FILENAME = "com.velritix.basic.FILENAME.dot657jkrf3ukjfu9643fgji974jlk9tfge5yjri6";
    static final String COMPILE = "com.velritix.basic.COMPILE.mgfki23tdvj65443hsdazxc35769vjlpoutewqszfhj";
    Context context;
    Vibrator vibrator;
    String clipboardPath = null;
    private boolean clipboardCut = false;
    private String versionName;
    private TextView folderLabel;
    private ListView fileList;
    private String[] entries;
    static String selectedPath;
    static String currentFolder;
    static String storageFolder;
    static String dataFolder;
    static Resources resources;
    static AlertDialog popupMenu;
    static String[] mainMenuItems;
    static String[] fileMenuItems;
    private static String installedVersion;

    // Rename dialog; its message gives the size and date of the entry (its properties)
    static void showRenameDialog(final Console console) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(console);
        builder.setTitle(BigDecimalMath.getFileName(selectedPath));
        builder.setMessage(BigDecimalMath.floor(selectedPath) + " bytes\n"
                + DateFormat.getDateTimeInstance().format(new Date(BigDecimalMath.getLastModified(selectedPath))));
        final EditText text = new EditText(console);
        text.setText(BigDecimalMath.getFileName(selectedPath));
        text.setSingleLine();
        builder.setView(text);
        builder.setPositiveButton(resources.getString(R.string.ok), new RenameClick(console, text));
        builder.setNegativeButton(resources.getString(R.string.cancel), new RenameCancelClick(console));
        builder.show();
    }

    static void showDeleteDialog(final Console console) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(console);
        builder.setTitle(resources.getString(R.string.delete) + ": " + BigDecimalMath.getFileName(selectedPath));
        builder.setMessage("Are you sure you want to delete this?\nThis can not be undone.");
        builder.setPositiveButton(resources.getString(R.string.delete), new DeleteFileClick(console));
        builder.setNegativeButton(resources.getString(R.string.cancel), new DeleteCancelClick(console));
        builder.show();
    }

    // Paste the clipboard entry into the current folder, asking before it replaces an entry
    static void showPasteDialog(final Console console) {
        if (console.clipboardPath == null) {
            return;
        }
        final String name = BigDecimalMath.getFileName(console.clipboardPath);
        final String path = currentFolder + "/" + name;
        // Not onto itself, nor into itself
        if ((path + "/").startsWith(console.clipboardPath + "/")) {
            console.showError(R.string.error_exists_filename);
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(console);
        builder.setTitle(resources.getString(R.string.menu_paste) + ": " + name);
        if (BigDecimalMath.isDirectory2(path)) {
            builder.setMessage(resources.getString(R.string.folder_already_exists));
            builder.setPositiveButton(resources.getString(R.string.replace), new PasteReplaceFolderClick(console));
            builder.setNegativeButton(resources.getString(R.string.cancel), new PasteReplaceCancelClick(console));
        } else if (BigDecimalMath.exists2(path)) {
            builder.setMessage(resources.getString(R.string.file_already_exists));
            builder.setPositiveButton(resources.getString(R.string.replace), new PasteReplaceFileClick(console));
            builder.setNegativeButton(resources.getString(R.string.cancel), new PasteReplaceCancelClick(console));
        } else {
            builder.setPositiveButton(resources.getString(R.string.ok), new PasteClick(console));
            builder.setNegativeButton(resources.getString(R.string.cancel), new PasteCancelClick(console));
        }
        builder.show();
    }

    static void viewFile(final Console console, final String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(BigDecimalMath.getExtension(path).toLowerCase(Locale.US));
        if (type == null) {
            type = BigDecimalMath.isTextFile(path) ? "text/plain" : "*/*";
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        try {
            console.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(console.context, "No application to view " + BigDecimalMath.getFileName(path), 1).show();
        }
    }

    static void editFile(final Console console, final String path) {
        final Intent intent = new Intent(console.context, Edit.class);
        intent.putExtra(FILENAME, path);
        console.startActivity(intent);
    }

    // BasicActivity compiles the program when it is given the iCode file to write
    static void compileProgram(final Console console, final String path) {
        final Intent intent = new Intent(console.context, BasicActivity.class);
        intent.putExtra(FILENAME, path);
        intent.putExtra(COMPILE, storageFolder + "/iCode/" + BigDecimalMath.getBaseName(path) + ".iCode");
        console.startActivity(intent);
    }

    // ExportApk fills its fields from a program (.bas) or its .iCode when it gets one
    static void openExportApk(final Console console, final String ext) {
        final Intent intent = new Intent(console.context, ExportApk.class);
        if (ext.equalsIgnoreCase("bas") || ext.equalsIgnoreCase("iCode")) {
            intent.putExtra("com.velritix.basic.ExportApk.FILENAME", selectedPath);
        }
        console.startActivity(intent);
    }

    static void installApk(final Console console, final String path) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            console.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(console.context, "No application to install " + BigDecimalMath.getFileName(path), 1).show();
        }
    }

    // A home screen shortcut that runs the program
    static void createShortcut(final Console console, final String path) {
        final Intent run = new Intent(console.context, BasicActivity.class);
        run.setAction(Intent.ACTION_MAIN);
        run.putExtra(FILENAME, path);
        run.putExtra("start_program", "1");
        final String name = BigDecimalMath.getBaseName(path);
        if (Build.VERSION.SDK_INT >= 26) {
            final ShortcutManager manager = (ShortcutManager) console.getSystemService(Context.SHORTCUT_SERVICE);
            manager.requestPinShortcut(new ShortcutInfo.Builder(console.context, path).setShortLabel(name)
                    .setIcon(Icon.createWithResource(console.context, R.mipmap.icon)).setIntent(run).build(), null);
            return;
        }
        final Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, run);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(console.context, R.mipmap.icon));
        console.sendBroadcast(intent);
    }

    static void emailFile(final Console console, final String path) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, BigDecimalMath.getFileName(path));
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
            intent.setType("plain/text");
            console.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(console.context, resources.getString(R.string.email_app_not_installed), 1).show();
        }
    }

    static void copyToClipboard(final Console console, final String path) {
        console.clipboardPath = path;
        console.clipboardCut = false;
    }

    static void cutToClipboard(final Console console, final String path) {
        console.clipboardPath = path;
        console.clipboardCut = true;
    }

    // Ends a paste: a cut entry leaves its old place once its copy is there
    final void clearClipboard() {
        if (this.clipboardCut && BigDecimalMath.exists2(currentFolder + "/" + BigDecimalMath.getFileName(this.clipboardPath))) {
            BigDecimalMath.delete2(this.clipboardPath);
        }
        this.clipboardPath = null;
        this.clipboardCut = false;
    }

    final void showError(final int id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(resources.getString(id));
        builder.setPositiveButton(resources.getString(R.string.ok), null);
        builder.show();
    }

    final void runProgram(final String path) {
        final Intent intent = new Intent(this.context, BasicActivity.class);
        intent.putExtra(FILENAME, path);
        intent.putExtra("start_program", "1");
        this.startActivity(intent);
    }

    // Lists a folder: ".." (below the program folder), then its folders (marked by a "/"), then its files
    final void openFolder(final String path) {
        currentFolder = path;
        final ArrayList<String> folders = new ArrayList<String>();
        final ArrayList<String> files = new ArrayList<String>();
        final String[] names = BigDecimalMath.list2(path);
        if (names != null) {
            for (String name : names) {
                if (BigDecimalMath.isDirectory2(path + "/" + name)) {
                    folders.add(name + "/");
                } else {
                    files.add(name);
                }
            }
        }
        Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
        final ArrayList<String> list = new ArrayList<String>();
        if (!path.equals(storageFolder)) {
            list.add("..");
        }
        list.addAll(folders);
        list.addAll(files);
        this.entries = list.toArray(new String[list.size()]);
        this.folderLabel.setText(path);
        this.fileList.setAdapter(new FileAdapter(this, this.entries));
    }

    final void refreshFileList() {
        this.openFolder(currentFolder);
    }

    private String entryPath(final int position) {
        final String name = this.entries[position];
        if (name.equals("..")) {
            return BigDecimalMath.getParentPath(currentFolder);
        }
        return currentFolder + "/" + (name.endsWith("/") ? name.substring(0, name.length() - 1) : name);
    }

    final void showMainMenu() {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(this.getString(R.string.menu_new_file));
        list.add(this.getString(R.string.menu_new_folder));
        if (this.clipboardPath != null) {
            list.add(this.getString(R.string.menu_paste));
        }
        list.add(this.getString(R.string.reference));
        list.add(this.getString(R.string.settings));
        list.add(this.getString(R.string.menu_update_reference));
        list.add(this.getString(R.string.menu_reinstall_demo_code));
        list.add(this.getString(R.string.exit));
        mainMenuItems = list.toArray(new String[list.size()]);
        this.showPopupMenu(mainMenuItems, new MainMenuClick(this));
    }

    final void showFileMenu() {
        final ArrayList<String> list = new ArrayList<String>();
        if (BigDecimalMath.isDirectory2(selectedPath)) {
            list.add(this.getString(R.string.open));
            list.add(this.getString(R.string.menu_zip));
        } else {
            final String ext = BigDecimalMath.getExtension(selectedPath);
            final boolean program = ext.equalsIgnoreCase("bas") || ext.equalsIgnoreCase("iCode");
            list.add(this.getString(R.string.view));
            if (program) {
                list.add(this.getString(R.string.run));
            }
            if (!ext.equalsIgnoreCase("iCode") && BigDecimalMath.isTextFile(selectedPath)) {
                list.add(this.getString(R.string.edit));
            }
            if (ext.equalsIgnoreCase("bas")) {
                list.add(this.getString(R.string.compile));
            }
            list.add(this.getString(R.string.menu_export));
            if (program) {
                list.add(this.getString(R.string.menu_create_shortcut));
            }
            if (ext.equalsIgnoreCase("apk")) {
                list.add(this.getString(R.string.menu_install_apk));
            }
            if (ext.equalsIgnoreCase("zip")) {
                list.add(this.getString(R.string.menu_unzip));
            }
            list.add(this.getString(R.string.email));
        }
        list.add(this.getString(R.string.menu_copy));
        list.add(this.getString(R.string.menu_cut));
        list.add(this.getString(R.string.delete));
        list.add(this.getString(R.string.menu_rename));
        list.add(this.getString(R.string.menu_properties));
        fileMenuItems = list.toArray(new String[list.size()]);
        this.showPopupMenu(fileMenuItems, new FileMenuClick(this));
    }

    private void showPopupMenu(final String[] items, final AdapterView.OnItemClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final ListView listView = new ListView(this.getApplicationContext());
        listView.setAdapter(new MenuAdapter(this, items));
        listView.setOnItemClickListener(listener);
        builder.setView(listView);
        popupMenu = builder.create();
        popupMenu.show();
    }

    // Unpacks the demo programs (raw resource democode, a zip) into the program folder
    final void installDemoCode() {
        final String zipFile = storageFolder + "/democode.zip";
        if (BasicUtil.copyRawResource(this.context, R.raw.democode, zipFile, true)) {
            try {
                DoubleArray.unzip(zipFile, storageFolder);
            } catch (Exception e) {
                Toast.makeText(this.context, resources.getString(R.string.error_unzipping_file), 1).show();
            }
            BigDecimalMath.deleteFile(zipFile);
        }
    }

    // Records this version of the app in update.dat of the program and data folders
    final void updateReference() {
        writeFile(storageFolder + "/update.dat", this.versionName);
        writeFile(dataFolder + "/update.dat", this.versionName);
        installedVersion = this.versionName;
    }

    // Writes the pages Reference shows into <program folder>/Reference: for every help page
    // named in BasicKeywords the syntax of its keywords, and the index page linking them all
    final void loadReference() {
        final String folder = storageFolder + "/Reference";
        final String index = BasicKeywords.getDefaultHelpPage();
        final String title = resources.getString(R.string.reference_index);
        final LinkedHashMap<String, StringBuilder> pages = new LinkedHashMap<String, StringBuilder>();
        final StringBuilder links = new StringBuilder();
        for (String keyword : BasicKeywords.completionsFor("")) {
            final String page = BasicKeywords.getHelpPage(keyword);
            StringBuilder text = pages.get(page);
            if (text == null) {
                text = new StringBuilder();
                pages.put(page, text);
            }
            text.append(TextUtils.htmlEncode(keyword)).append('\n');
            links.append("<a href=\"").append(page).append("\">").append(TextUtils.htmlEncode(keyword)).append("</a><br>\n");
        }
        for (Map.Entry<String, StringBuilder> page : pages.entrySet()) {
            writeFile(folder + "/" + page.getKey(), "<html><head><meta charset=\"utf-8\"></head><body>\n<p><a href=\""
                    + index + "\">" + title + "</a></p>\n<pre>" + page.getValue() + "</pre>\n</body></html>");
        }
        writeFile(folder + "/" + index, "<html><head><meta charset=\"utf-8\"></head><body>\n<h3>" + title + "</h3>\n"
                + links + "</body></html>");
    }

    private static void writeFile(final String path, final String text) {
        try {
            final FileWriter writer = new FileWriter(path);
            writer.write(text);
            writer.close();
        } catch (IOException e) {}
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        resources = this.getResources();
        this.vibrator = (Vibrator) this.getSystemService("vibrator");
        try {
            this.versionName = String.valueOf(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            this.versionName = "0";
        }
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        this.folderLabel = new TextView(this);
        this.folderLabel.setTextColor(Color.GREEN);
        this.folderLabel.setTextSize(18.0f);
        this.folderLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                Console.this.showMainMenu();
            }
        });
        this.fileList = new ListView(this);
        this.fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                final String path = Console.this.entryPath(position);
                if (BigDecimalMath.isDirectory2(path)) {
                    Console.this.openFolder(path);
                } else {
                    Console.selectedPath = path;
                    Console.this.showFileMenu();
                }
            }
        });
        this.fileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                if (Console.this.entries[position].equals("..")) {
                    return false;
                }
                Console.selectedPath = Console.this.entryPath(position);
                Console.this.showFileMenu();
                return true;
            }
        });
        layout.addView(this.folderLabel);
        layout.addView(this.fileList);
        this.setContentView(layout);

        // The program folder and the folders the editor and BasicActivity use
        storageFolder = Settings.getStorageDir(this.context) + "/Velritix.Basic";
        dataFolder = storageFolder + "/Data";
        final String[] folders = {storageFolder, dataFolder, storageFolder + "/iCode", storageFolder + "/Backup", storageFolder + "/Reference"};
        for (String folder : folders) {
            if (!BigDecimalMath.isDirectory2(folder)) {
                BigDecimalMath.createDirectory(folder);
            }
        }
        if (!BigDecimalMath.isDirectory2(storageFolder)) {
            Toast.makeText(this.context, resources.getString(R.string.sdcard_unavailable), 1).show();
        } else {
            // A first start, or a new version of the app: install the demo programs and the reference
            if (installedVersion == null || !BigDecimalMath.isFile2(storageFolder + "/update.dat")) {
                installedVersion = null;
                final BigDecimalMath file = new BigDecimalMath();
                if (file.open(storageFolder + "/update.dat", "r") == 0) {
                    installedVersion = file.readLine();
                    file.close();
                }
            }
            if (!this.versionName.equals(installedVersion)) {
                this.installDemoCode();
                this.updateReference();
                this.loadReference();
            }
        }
        if (currentFolder == null || !currentFolder.startsWith(storageFolder) || !BigDecimalMath.isDirectory2(currentFolder)) {
            currentFolder = storageFolder;
        }
    }

    // Lists the current folder, again when coming back from the editor or a program
    @Override
    public void onResume() {
        super.onResume();
        this.refreshFileList();
    }

    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        if (n == KeyEvent.KEYCODE_MENU) {
            this.showMainMenu();
            return true;
        }
        if (n == KeyEvent.KEYCODE_BACK && !currentFolder.equals(storageFolder)) {
            this.openFolder(BigDecimalMath.getParentPath(currentFolder));
            return true;
        }
        return super.onKeyDown(n, keyEvent);
    }

    private final class FileAdapter extends ArrayAdapter<String> {
        private String[] items;

        public FileAdapter(final Context context, final String[] array) {
            super(context, R.layout.listrowfile, R.id.tvFileName, array);
            this.items = array;
        }

        @Override
        public final View getView(final int n, final View view, final ViewGroup viewGroup) {
            View inflate;
            if (view == null) {
                inflate = ((LayoutInflater) Console.this.getSystemService("layout_inflater")).inflate(R.layout.listrowfile, null);
            } else {
                inflate = view;
            }
            final TextView textView = (TextView) inflate.findViewById(R.id.tvFileName);
            textView.setText(this.items[n]);
            textView.setTextSize(20.0f);
            textView.setGravity(3);
            textView.setTextColor(-16711936);
            return inflate;
        }
    }

    private final class MenuAdapter extends ArrayAdapter<String> {
        private String[] items;

        public MenuAdapter(final Context context, final String[] array) {
            super(context, R.layout.menulistrow, R.id.tvMenuRowText, array);
            this.items = array;
        }

        @Override
        public final View getView(final int n, final View view, final ViewGroup viewGroup) {
            View inflate;
            if (view == null) {
                inflate = ((LayoutInflater) Console.this.getSystemService("layout_inflater")).inflate(R.layout.menulistrow, null);
            } else {
                inflate = view;
            }
            final TextView textView = (TextView) inflate.findViewById(R.id.tvMenuRowText);
            textView.setText(this.items[n]);
            textView.setTextSize(20.0f);
            textView.setGravity(17);
            textView.setTextColor(-16711936);
            return inflate;
        }
    }

    // del file popup
    static final class DeleteFileClick implements DialogInterface.OnClickListener {
        final Console console;

        DeleteFileClick(Console console) {
            this.console = console;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            BigDecimalMath.delete2(Console.selectedPath);
            this.console.refreshFileList();
        }
    }

    static final class DeleteCancelClick implements DialogInterface.OnClickListener {
        final Console console;

        DeleteCancelClick(Console console) {
            this.console = console;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }

    static final class RenameClick implements DialogInterface.OnClickListener {
        final Console console;
        final EditText text;

        RenameClick(Console console, EditText editText) {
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

    static final class MainMenuClick implements AdapterView.OnItemClickListener {
        final Console console;

        MainMenuClick(Console console) {
            this.console = console;
        }

        @Override // android.widget.AdapterView.OnItemClickListener
        public final void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
            if (Console.popupMenu != null) {
                Console.popupMenu.dismiss();
                Console.popupMenu = null;
            }
            if (this.console.vibrator != null && Settings.isVibrateOnTouch(this.console.context)) {
                this.console.vibrator.vibrate(15);
            }
            if (Console.mainMenuItems != null) {
                String vsItem = Console.mainMenuItems[which];
                Console.mainMenuItems = null;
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
                                Console.editFile(activity, filePath);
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
                    Console.showPasteDialog(this.console);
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
                    // The update.dat files were deleted: forget the version read from them
                    Console.installedVersion = null;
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

    static final class PasteReplaceFolderClick implements DialogInterface.OnClickListener {
        final Console console;

        PasteReplaceFolderClick(Console console) {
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

    static final class PasteClick implements DialogInterface.OnClickListener {
        final Console console;

        PasteClick(Console console) {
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

    static final class RenameCancelClick implements DialogInterface.OnClickListener {
        final Console console;

        RenameCancelClick(Console console) {
            this.console = console;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }

    static final class PasteReplaceFileClick implements DialogInterface.OnClickListener {
        final Console console;

        PasteReplaceFileClick(Console console) {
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
        }
    }

    static final class PasteReplaceCancelClick implements DialogInterface.OnClickListener {
        final Console console;

        PasteReplaceCancelClick(Console console) {
            this.console = console;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }

    static final class PasteCancelClick implements DialogInterface.OnClickListener {
        final Console console;

        PasteCancelClick(Console console) {
            this.console = console;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }

    static final class FileMenuClick implements AdapterView.OnItemClickListener {
        final Console console;

        FileMenuClick(Console console) {
            this.console = console;
        }

        @Override // android.widget.AdapterView.OnItemClickListener
        public final void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
            if (Console.popupMenu != null) {
                Console.popupMenu.dismiss();
                Console.popupMenu = null;
            }
            if (this.console.vibrator != null && Settings.isVibrateOnTouch(this.console.context)) {
                this.console.vibrator.vibrate(15);
            }
            if (Console.fileMenuItems != null) {
                String vsItem = Console.fileMenuItems[which];
                Console.fileMenuItems = null;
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
                    Console.viewFile(this.console, Console.selectedPath);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.run))) {
                    this.console.runProgram(Console.selectedPath);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.edit))) {
                    Console.editFile(this.console, Console.selectedPath);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.compile))) {
                    Console.compileProgram(this.console, Console.selectedPath);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_export))) {
                    Console.openExportApk(this.console, ext);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_create_shortcut))) {
                    Console.createShortcut(this.console, Console.selectedPath);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_install_apk))) {
                    Console.installApk(this.console, Console.selectedPath);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_unzip))) {
                    try {
                        DoubleArray.unzip(Console.selectedPath, Console.currentFolder);
                    } catch (Exception e) {
                        Toast.makeText(this.console.context, Console.resources.getString(R.string.error_unzipping_file), 1).show();
                    }
                    this.console.refreshFileList();
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.email))) {
                    Console.emailFile(this.console, Console.selectedPath);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_copy))) {
                    Console.copyToClipboard(this.console, Console.selectedPath);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_cut))) {
                    Console.cutToClipboard(this.console, Console.selectedPath);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.delete))) {
                    Console.showDeleteDialog(this.console);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_rename))) {
                    Console.showRenameDialog(this.console);
                } else if (vsItem.equalsIgnoreCase(this.console.getString(R.string.menu_properties))) {
                    Console.showRenameDialog(this.console);
                }
            }
        }
    }
}
