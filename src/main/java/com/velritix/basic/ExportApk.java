/*
 * Packages a BASIC iCode program into a zipped Android Studio project. The user picks an iCode
 * file and an optional data directory from pick-list dialogs, then edits the package, version,
 * storage and permission settings; the package name preview is rebuilt from the organization,
 * company and app name fields after every edit. Choosing a file loads earlier settings from a
 * sibling .project file. Pressing export validates the form, and a background thread then saves
 * those settings back to the .project file and runs buildProject, which expands a bundled
 * template, renames its package folders, fills %Name% placeholders through writeManifest, adds the
 * program and a data archive, and zips the result beside the iCode file. The outcome is posted to
 * the main thread through the shared handler, which either finishes the activity or re-enables the
 * export button.
 */
package com.velritix.basic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velritix.basiccore.BigDecimalMath;
import com.velritix.basiccore.DoubleArray;
import com.velritix.basiccore.StringUtils;

import java.util.Arrays;

public class ExportApk extends Activity {
    
    /**
     * Created while the activity is constructed on the main thread, so runnables that the export
     * thread posts here run on the UI thread, where toasts and button state may be changed.
     */
    private Handler handler = new Handler();
    
    /**
     * Folder holding the iCode programs, their .project files and the build output; onCreate sets
     * it, then moves it to the parent folder of an .iCode file passed in the intent.
     */
    private String iCodeDir;
    /**
     * Root that the data browse button lists; the chosen name is stored relative to it and zipped
     * from it.
     */
    private String dataRootDir;
    private EditText icodeFileEdit;
    /**
     * Holds a data directory name relative to dataRootDir, or empty text for no data.
     */
    EditText dataDirEdit;
    private EditText organizationEdit;
    private EditText companyEdit;
    private EditText appNameEdit;
    /**
     * Read-only preview rebuilt by updatePackageName; writeManifest takes its text for
     * %PackageName%.
     */
    private TextView packageNameView;
    private EditText versionNumEdit;
    private EditText versionNameEdit;
    
    /**
     * Checked by default in onCreate; while checked, the external folder field is hidden and the
     * storage permissions are left out of the manifest.
     */
    private CheckBox internalStorageBox;
    private EditText externalFolderEdit;
    private CheckBox updateDataBox;
    
    /**
     * Each permission box maps to one UseXxx key in the .project file and to one permission block
     * in writeManifest.
     */
    private CheckBox bluetoothBox;
    private CheckBox cameraBox;
    private CheckBox gpsBox;
    private CheckBox networkBox;
    private CheckBox vibrateBox;
    private CheckBox wakelockBox;
    
    private Button exportButton;
    
    /**
     * Items for whichever pick list is about to open; each browse handler fills it just before
     * showDialog, and dialogs 1 and 2 both read it, so it only ever holds the latest list.
     */
    String[] menuItems;
    
    /**
     * Renders pick-list rows from the menulistrow layout; items is the same array handed to the
     * superclass, so getView can index it by position.
     */
    @SuppressLint("InflateParams")
    private final class MenuAdapter extends ArrayAdapter<String> {
        private String[] items;

        public MenuAdapter(Context context, String[] items) {
            super(context, R.layout.menulistrow, R.id.tvMenuRowText, items);
            this.items = items;
        }

        /**
         * Each call restyles the row, because a recycled row may last have shown any position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;

            // Use view if sent in, else get new view from inflater
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent; the ListView attaches and lays out the returned row.
                rowView = inflater.inflate(R.layout.menulistrow, null);
            } else {
                rowView = convertView;
            }

            // Set the text of TextView
            TextView tvText = (TextView)rowView.findViewById(R.id.tvMenuRowText);
            tvText.setText(items[position]);
            tvText.setTextSize(24.0f);
            tvText.setGravity(Gravity.CENTER);
            tvText.setTextColor(Color.GREEN);
            tvText.setBackgroundColor(Color.BLACK);

            return rowView;
        }
    }
    
    /**
     * Gives "1" for a checked box and "0" otherwise, the form that is written to the .project file
     * and read back by setCheckFromFlag.
     */
    private static String toFlag(CheckBox cb) {
        String s = "0";
        if (cb.isChecked()) {
            s = "1";
        }
        return s;
    }
    
    private void updateExternalFolderVisibility() {
        if (internalStorageBox.isChecked()) {
            externalFolderEdit.setVisibility(View.GONE);
        } else {
            externalFolderEdit.setVisibility(View.VISIBLE);
        }
    }
    
    private void showToast(int messageResourceId) {
        Toast toast = Toast.makeText(getApplicationContext(), getString(messageResourceId), Toast.LENGTH_LONG);
        toast.show();
    }
    
    /**
     * Any value other than "0" or "1" leaves the box unchanged, so a malformed .project line keeps
     * the current state.
     */
    private static void setCheckFromFlag(CheckBox cb, String flagValue) {
        if (flagValue.equalsIgnoreCase("0")) {
            cb.setChecked(false);
        } else if (flagValue.equalsIgnoreCase("1")) {
            cb.setChecked(true);
        }
    }
    
    /**
     * Fills the form for an iCode file name taken relative to iCodeDir: defaults come from the
     * file's base name, values from iCodeDir/<base>.project override them when that file exists,
     * and the package preview is refreshed last. The external folder default is the base name with
     * disallowed characters stripped, so a base name "My Game-2" gives "MyGame2".
     */
    private void loadIcodeFile(String iCodeFilename) {
        icodeFileEdit.setText(iCodeFilename);
        appNameEdit.setText(BigDecimalMath.getBaseName(iCodeFilename));
        externalFolderEdit.setText(keepPackageChars(BigDecimalMath.getBaseName(iCodeFilename)));
        
        // Load the project parameters from the associated .project file and override defaults
        String projectFile = iCodeDir + "/" + BigDecimalMath.getBaseName(icodeFileEdit.getText().toString()) + ".project";
        // The project file name comes from the text just placed in the field, so it matches
        // iCodeFilename.
        if (BigDecimalMath.isFile2(projectFile)) {
            BigDecimalMath inFile = new BigDecimalMath();
            inFile.add2(projectFile, "r");
            while (!inFile.isEof()) {
                String line = inFile.readLine();
                // Only lines that split into exactly two '=' fields are used; keys are matched
                // case-insensitively and unknown keys are skipped, so the keys may appear in any
                // order.
                if (StringUtils.countFields(line, '=') == 2) {
                    String key = StringUtils.getField(line, 0, '=');
                    String value = StringUtils.getField(line, 1, '=');
                    if (key.equalsIgnoreCase("DataDir")) {
                        dataDirEdit.setText(value);
                    } 
                    if (key.equalsIgnoreCase("Organization")) {
                        organizationEdit.setText(value);
                    } 
                    if (key.equalsIgnoreCase("Company")) {
                        companyEdit.setText(value);
                    } 
                    if (key.equalsIgnoreCase("AppName")) {
                        appNameEdit.setText(value);
                    } 
                    if (key.equalsIgnoreCase("VersionNum")) {
                        versionNumEdit.setText(value);
                    } 
                    if (key.equalsIgnoreCase("VersionName")) {
                        versionNameEdit.setText(value);
                    } 
                    if (key.equalsIgnoreCase("UseInternalStorage")) {
                        setCheckFromFlag(internalStorageBox, value);
                        // Visibility is set here directly, because changing the check in code does
                        // not go through the box's click listener.
                        if (internalStorageBox.isChecked()) {
                            externalFolderEdit.setVisibility(View.GONE);
                        } else {
                            externalFolderEdit.setVisibility(View.VISIBLE);
                        }
                    } 
                    if (key.equalsIgnoreCase("ExternalDataFolder")) {
                        externalFolderEdit.setText(value);
                    } 
                    if (key.equalsIgnoreCase("UpdateDataVersion")) {
                        setCheckFromFlag(updateDataBox, value);
                    } 
                    if (key.equalsIgnoreCase("UseBluetooth")) {
                        setCheckFromFlag(bluetoothBox, value);
                    } 
                    if (key.equalsIgnoreCase("UseCamera")) {
                        setCheckFromFlag(cameraBox, value);
                    } 
                    if (key.equalsIgnoreCase("UseGPS")) {
                        setCheckFromFlag(gpsBox, value);
                    } 
                    if (key.equalsIgnoreCase("UseNetwork")) {
                        setCheckFromFlag(networkBox, value);
                    } 
                    if (key.equalsIgnoreCase("UseVibrate")) {
                        setCheckFromFlag(vibrateBox, value);
                    } 
                    if (key.equalsIgnoreCase("UseWakelock")) {
                        setCheckFromFlag(wakelockBox, value);
                    } 
                } 
            }
            inFile.close();
        } 
        
        // Recomputes the preview from the field values as they stand after any overrides.
        updatePackageName();
    }
    
    /**
     * Keeps only ASCII letters, digits and dots and drops spaces, dashes and every other
     * character; for example "Acme Games-2!" becomes "AcmeGames2". Case is kept, so callers
     * lowercase the result where a package segment is needed. An input with no allowed character
     * gives an empty string.
     */
    private static String keepPackageChars(String inStr) {
        String pchars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ.";
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<inStr.length(); i++) {
            if (pchars.indexOf(inStr.charAt(i)) >= 0) {
                sb.append(inStr.charAt(i));
            } 
        }
        String s = sb.toString();
        return s;
    }
    
    /**
     * Joins organization, company and app as dotted parts, putting a string resource in place of
     * any blank part, then filters and lowercases the result. For "Acme", "Widget Works" and "Star
     * Game!" the preview reads "acme.widgetworks.stargame"; buildProject renames the template
     * folders with the same filter, so the folders match this name.
     */
    private void updatePackageName() {
        String org = organizationEdit.getText().toString().trim();
        if (org.length() <= 0) {
            org = getString(R.string.organization);
        } 
        String comp = companyEdit.getText().toString().trim();
        if (comp.length() <= 0) {
            comp = getString(R.string.company);
        } 
        String app = appNameEdit.getText().toString().trim();
        if (app.length() <= 0) {
            app = getString(R.string.appName);
        } 
        String pkg = org + "." + comp + "." + app;
        pkg = keepPackageChars(pkg).toLowerCase();
        packageNameView.setText(pkg);
    }
    
    /**
     * Checks the form in screen order and stops at the first problem, showing its message and, for
     * text fields, moving focus there; returns true only when every check passes.
     */
    private boolean validateInputs() {
        // Validate data from the input fields
        String iCodeFile = icodeFileEdit.getText().toString();
        if (iCodeFile.length() <= 0) {
            showToast(R.string.noIcodeMustBeAlpha);
            return false;
        }
        // The first character must be an ASCII letter, so names like "1demo.iCode" or
        // "_demo.iCode" are rejected with the same message as an empty field.
        char ch = iCodeFile.charAt(0);
        if (!((ch >= 'a' && ch<='z') || (ch >= 'A' && ch <= 'Z'))) {
            showToast(R.string.noIcodeMustBeAlpha);
            return false;
        }
        
        // The name is resolved against iCodeDir, so the field must hold a file name in that
        // folder.
        String iCodeFullpath = iCodeDir + "/" + iCodeFile;
        if (!BigDecimalMath.isFile2(iCodeFullpath)) {
            showToast(R.string.noIcodeFilesFound);
            return false;
        }
                
        String organization = organizationEdit.getText().toString().trim();
        if (organization.length() <= 0) {
            showToast(R.string.noOrganization);
            organizationEdit.requestFocus();
            return false;
        }
        
        String company = companyEdit.getText().toString().trim();
        if (company.length() <= 0) {
            showToast(R.string.noCompany);
            companyEdit.requestFocus();
            return false;
        }
        
        String appName = appNameEdit.getText().toString().trim();
        if (appName.length() <= 0) {
            showToast(R.string.noAppName);
            appNameEdit.requestFocus();
            return false;
        }
        
        // The version number must parse as an int greater than zero: "3" passes, "0" and "-1" fail
        // the range test, and "", " 3", "1.5" or a value beyond int range throw and fail the same
        // way.
        try {
            int i = Integer.parseInt(versionNumEdit.getText().toString());
            if (i <= 0) {
                showToast(R.string.badVersion);
                versionNumEdit.requestFocus();
                return false;
            }
        } catch (Exception e) {
            showToast(R.string.badVersion);
            versionNumEdit.requestFocus();
            return false;
        }
        
        String versionName = versionNameEdit.getText().toString().trim();
        if (versionName.length() <= 0) {
            showToast(R.string.noVersionName);
            versionNameEdit.requestFocus();
            return false;
        }
        
        // The external folder is required only while internal storage is off, which is when its
        // field is visible.
        if (!internalStorageBox.isChecked()) {
            if (externalFolderEdit.getText().toString().trim().length() <= 0) {
                showToast(R.string.noExternalFolder);
                externalFolderEdit.requestFocus();
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Rewrites a template file in place: each line has its %Name% placeholders replaced from the
     * form and is written to a sibling .tmp file, which then takes the original name. Returns
     * false without touching anything when the file does not exist; otherwise returns true.
     */
    private boolean writeManifest(String filename) {
        // Copy the file, replacing substitution strings like %PackageName%
        if (!BigDecimalMath.isFile2(filename)) {
            return false;
        }
        
        String appName = appNameEdit.getText().toString();
        String pkg = packageNameView.getText().toString();
        String versionNum = versionNumEdit.getText().toString();
        String versionName = versionNameEdit.getText().toString();
        String extDataFolder = externalFolderEdit.getText().toString();
        
        // The extension is swapped for tmp, so "AutoRun.java" is written through "AutoRun.tmp".
        String newFilename = filename.replace("." + BigDecimalMath.getExtension(filename), "." + "tmp");
        BigDecimalMath inFile = new BigDecimalMath();
        BigDecimalMath outFile = new BigDecimalMath();
        inFile.add2(filename, "r");
        outFile.add2(newFilename, "w");
        while (!inFile.isEof()) {
            String line = inFile.readLine();
            line = line.replace("%PackageName%", pkg);
            line = line.replace("%AppName%", appName);
            line = line.replace("%VersionNum%", versionNum);
            line = line.replace("%VersionName%", versionName);
            line = line.replace("%UseInternalStorage%", internalStorageBox.isChecked() ? "true" : "false");
            line = line.replace("%UpdateDataVersion%", updateDataBox.isChecked() ? "true" : "false");
            // Boolean placeholders become the literals true or false, and the folder becomes a
            // quoted string or null, so templates can use them directly as source values; folder
            // MyGame yields "MyGame" with its quotes, and an empty folder yields null.
            line = line.replace("%ExternalDataFolder%", extDataFolder.length() <= 0 ? "null" : "\"" + extDataFolder + "\"");
            // A line holding %Permissions% is replaced by one block for each enabled option, each
            // block ending in a blank line; the rest of that line is dropped.
            if (line.contains("%Permissions%")) {
                if (!internalStorageBox.isChecked()) {
                    // External storage needs read/write permissions
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.READ_EXTERNAL_STORAGE\" />");
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\" />");
                    outFile.writeLine("");
                }
                
                if (bluetoothBox.isChecked()) {
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\" />");
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.BLUETOOTH\" />");
                    outFile.writeLine("    <uses-feature");
                    outFile.writeLine("        android:name=\"android.hardware.bluetooth\"");
                    outFile.writeLine("        android:required=\"false\" />");
                    outFile.writeLine("");
                }
                
                if (cameraBox.isChecked()) {
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.CAMERA\" />");
                    outFile.writeLine("    <uses-feature");
                    outFile.writeLine("        android:name=\"android.hardware.camera\"");
                    outFile.writeLine("        android:required=\"false\" />");
                    outFile.writeLine("    <uses-feature");
                    outFile.writeLine("        android:name=\"android.hardware.camera.front\"");
                    outFile.writeLine("        android:required=\"false\" />");
                    outFile.writeLine("    <uses-feature");
                    outFile.writeLine("        android:name=\"android.hardware.camera.autofocus\"");
                    outFile.writeLine("        android:required=\"false\" />");
                    outFile.writeLine("");
                }
                
                if (gpsBox.isChecked()) {
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.ACCESS_COARSE_LOCATION\" />");
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.ACCESS_FINE_LOCATION\" />");
                    outFile.writeLine("    <uses-feature");
                    outFile.writeLine("    android:name=\"android.hardware.location\"");
                    outFile.writeLine("    android:required=\"false\" />");
                    outFile.writeLine("    <uses-feature");
                    outFile.writeLine("    android:name=\"android.hardware.location.gps\"");
                    outFile.writeLine("    android:required=\"false\" />");
                    outFile.writeLine("");
                }
                
                if (networkBox.isChecked()) {
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.INTERNET\" />");
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />");
                    outFile.writeLine("");
                }
                
                if (vibrateBox.isChecked()) {
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.VIBRATE\" />");
                    outFile.writeLine("");
                }
                
                // The wake lock block has no blank line of its own: when it is on, the placeholder
                // line is emptied and written as that blank line; otherwise continue skips the
                // line. With only network checked, the output is the two network lines, one blank
                // line, and nothing for the placeholder.
                if (wakelockBox.isChecked()) {
                    outFile.writeLine("    <uses-permission android:name=\"android.permission.WAKE_LOCK\" />");
                    line = "";
                } else {
                    // The placeholder line itself is not written
                    continue;
                }
            }
            outFile.writeLine(line);
        }
        inFile.close();
        outFile.close();
        
        // The original is deleted before the .tmp file is passed to multiply2 under the original
        // name, so the rewritten content ends up at the template's path.
        BigDecimalMath.deleteFile(filename);
        BigDecimalMath.multiply2(newFilename, filename);
        
        return true;
    }
    
    /**
     * Runs on the export thread and returns false at the first step that reports failure; on
     * success the output is iCodeDir/<app name>.zip holding the filled-in project folder. The
     * order matters: the template is expanded before it is copied, folders are renamed before the
     * files inside them are rewritten, and the project is zipped before its folder is removed.
     */
    private boolean buildProject() {
        // Build whole project
        
        // Copy the bundled project template resource to projecttemplate.zip
        // ----------------------------------------------------------------------------
        String zipFile = iCodeDir + "/projecttemplate.zip";
        if (!BasicUtil.copyRawResource(getBaseContext(), R.raw.projecttemplate, zipFile, true)) {
            return false;
        }
        
        // Remove projecttemplate directory if it exists
        String templateDir = iCodeDir + "/projecttemplate";
        // A stale expanded template is removed first so the unzip does not mix old and new files.
        if (BigDecimalMath.isDirectory2(templateDir)) {
            BigDecimalMath.deleteDirectory(templateDir);
        }
        
        // Unzip included projecttemplate.zip to expand somewhere convenient
        try {
            // The later steps expect the archive to expand into iCodeDir/projecttemplate.
            DoubleArray.unzip(zipFile, iCodeDir);
        } catch (Exception ex) {
            return false;
        }
        // A nonzero result from deleteFile is treated as failure.
        if (BigDecimalMath.deleteFile(zipFile) != 0) {
            return false;
        }
        
        // Copy projecttemplate into new appName directory
        String projectName = appNameEdit.getText().toString();
        // The project folder and output zip take the app name exactly as typed, spaces included,
        // while the package folders below use its filtered, lowercased form.
        String projectDir = iCodeDir + "/" + projectName;
        // An existing project folder of that name is removed so the copy starts from the template
        // alone.
        if (BigDecimalMath.isDirectory2(projectDir)) {
            BigDecimalMath.deleteDirectory(projectDir);
        }
        BigDecimalMath.multiply2(templateDir, projectDir);
        
        // Rename root directory names by substitution
        String javaDir = projectDir + "/app/src/main/java";
        // The template's java tree is com/company/appname; each level is renamed to the matching
        // filtered, lowercased field, so Acme, Widget Works and Star Game turn it into
        // acme/widgetworks/stargame, matching the package preview.
        String srcDir, destDir;
        
        // Rename root/organization directory
        srcDir = javaDir + "/" + "com";
        String organization = keepPackageChars(organizationEdit.getText().toString()).toLowerCase();
        destDir = javaDir + "/" + organization;
        BigDecimalMath.multiply2(srcDir, destDir);
        
        // Rename root/organization/company directory
        srcDir = javaDir + "/" + organization + "/" + "company";
        String company = keepPackageChars(companyEdit.getText().toString()).toLowerCase();
        // Each rename builds on the parent path already renamed, so these three steps must stay in
        // this order.
        destDir = javaDir + "/" + organization + "/" + company;
        BigDecimalMath.multiply2(srcDir, destDir);
        
        // Rename root/organization/company/appname directory
        srcDir = javaDir + "/" + organization + "/" + company + "/" + "appname";
        String appName = keepPackageChars(projectName).toLowerCase();
        destDir = javaDir + "/" + organization + "/" + company + "/" + appName;
        BigDecimalMath.multiply2(srcDir, destDir);
        
        // Write Manifests, replacing %xxxx% substitution fields with contents of GUI items
        String baseDir = projectDir;
        // A listed file that the template lacks is left alone, since writeManifest returns before
        // opening it.
        writeManifest(baseDir + "/" + ".idea/" + ".name");
        writeManifest(baseDir + "/" + "app/build.gradle");
        writeManifest(baseDir + "/" + "app/src/main/AndroidManifest.xml");
        String autoRunJavaFile = javaDir + "/" + organization + "/" + company + "/" + appName + "/" + "AutoRun.java";
        writeManifest(autoRunJavaFile);
        String srcStringsXmlFile = baseDir + "/" + "app/src/main/res/values/strings.xml";
        writeManifest(srcStringsXmlFile);
        
        // Copy iCode file as program.icode to res/raw directory
        String destRawDir = baseDir + "/" + "app/src/main/res/raw";
        // The program is always stored as program.icode, whatever its own name.
        String sourceIcodeFile = iCodeDir + "/" + icodeFileEdit.getText().toString();
        String destIcodeFile = destRawDir + "/" + "program.icode";
        // A nonzero result from copyFileTo aborts the build.
        if (BigDecimalMath.copyFileTo(sourceIcodeFile, destIcodeFile) != 0) {
            return false;
        }
        
        // Put the specified data directory into data.zip in the res/raw directory
        String dataZipFilename = destRawDir + "/" + "data.zip";
        // Blank data directory text means no data; an empty data.zip is still made, so the file
        // exists under res/raw in both cases.
        if (dataDirEdit.getText().toString().trim().length() > 0) {
            // Zip the specified directory into data.zip
            try {
                BigDecimalMath.deleteFile(dataZipFilename);
                String[] paths = new String[1];
                paths[0] = dataDirEdit.getText().toString().trim();
                // The path is zipped relative to dataRootDir, so a data directory "maps" puts the
                // maps folder from dataRootDir/maps into the archive.
                DoubleArray.zip(dataZipFilename, dataRootDir, paths);
            } catch (Exception ex) {
                return false;
            }
        } else {
            // Create corresponding zero length data.zip file
            BigDecimalMath.abs2(dataZipFilename);
        }
        
        // Only the project folder name is passed, with iCodeDir as the base, so archive entries
        // start at <app name>/ and not at the full storage path.
        String sourceZip = iCodeDir + "/" + projectName + ".zip";
        BigDecimalMath.deleteFile(sourceZip);
        try {
            String[] paths = new String[1];
            paths[0] = projectName;
            DoubleArray.zip(sourceZip, iCodeDir, paths);
        } catch (Exception ex) {
            return false;
        }
        
        // Clean up the expanded project directory
        BigDecimalMath.deleteDirectory(projectDir);
        
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_apk);
        
        // All working folders live under Velritix.Basic on shared external storage: iCode for
        // programs and output, Data for data directories.
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Velritix.Basic";
        iCodeDir = baseDir + "/iCode";
        dataRootDir = baseDir + "/Data";
        
        icodeFileEdit = (EditText)findViewById(R.id.etIcodeFile);
        Button bnIcodeBrowse = (Button) findViewById(R.id.bnIcodeBrowse);
        bnIcodeBrowse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Show pick list of iCode files in iCodeDir
                String[] dirList = BigDecimalMath.list2(iCodeDir);
                
                // Two passes over the listing: the first counts .iCode entries, matching the
                // extension case-insensitively, to size the array, and the second fills it; the
                // result is then sorted case-insensitively.
                int count = 0;
                for (int i=0; i<dirList.length; i++) {
                    if (BigDecimalMath.getExtension(dirList[i]).equalsIgnoreCase("iCode")) {
                        count++;
                    }
                }
                if (count <= 0) {
                    showToast(R.string.noIcodeFilesFound);
                    return;
                }
            
                menuItems = new String[count];
                count = 0;
                for (int i=0; i<dirList.length; i++) {
                    if (BigDecimalMath.getExtension(dirList[i]).equalsIgnoreCase("iCode")) {
                        menuItems[count++] = dirList[i];
                    }
                }      
                Arrays.sort(menuItems, String.CASE_INSENSITIVE_ORDER);
                // The Activity caches a managed dialog after its first showDialog, so removeDialog
                // discards dialog 1 and onCreateDialog rebuilds it from the new menuItems instead
                // of showing the old list.
                removeDialog(1);
                showDialog(1);
            }
        });

        dataDirEdit = (EditText)findViewById(R.id.etDataDir);
        Button bnDataBrowse = (Button) findViewById(R.id.bnDataBrowse); 
        bnDataBrowse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Show pick list of subdirectories of dataDir
                String[] dirList = BigDecimalMath.list2(dataRootDir);
                int count = 0;
                for (int i=0; i<dirList.length; i++) {
                    if (BigDecimalMath.isDirectory2(dataRootDir + "/" + dirList[i])) {
                        count++;
                    }
                }
                if (count <= 0) {
                    showToast(R.string.noDataDirsFound);
                    return;
                }
                // Sorting the whole listing before filtering keeps the directories in
                // case-insensitive order after the leading {None}; Data holding maps, notes.txt
                // and Levels gives {None}, Levels, maps.
                Arrays.sort(dirList, String.CASE_INSENSITIVE_ORDER);
                
                // Include {None} Data Directory option
                menuItems = new String[count + 1];
                menuItems[0] = "{None}";
                count = 1;
                for (int i=0; i<dirList.length; i++) {
                    if (BigDecimalMath.isDirectory2(dataRootDir + "/" + dirList[i])) {
                        menuItems[count++] = dirList[i];
                    }
                }
                removeDialog(2);
                showDialog(2);
            }
        });
        
        organizationEdit = (EditText)findViewById(R.id.etOrganization);
        // All three name fields refresh the package preview after every change, including text set
        // by loadIcodeFile.
        organizationEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updatePackageName();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        companyEdit = (EditText)findViewById(R.id.etCompanyName);
        companyEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updatePackageName();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        
        appNameEdit = (EditText)findViewById(R.id.etAppName);
        appNameEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updatePackageName();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        
        packageNameView = (TextView) findViewById(R.id.tvPackageName);
        versionNumEdit = (EditText)findViewById(R.id.etVersionNum);
        versionNameEdit = (EditText)findViewById(R.id.etVersionName);
        
        internalStorageBox = (CheckBox) findViewById(R.id.cbInternalStorage);
        externalFolderEdit = (EditText) findViewById(R.id.etExternalDataFolder);
        // Internal storage is the default, and the external folder field is hidden to match before
        // any .project file overrides it.
        internalStorageBox.setChecked(true);
        updateExternalFolderVisibility();
        // A click toggles the box before this listener runs, so visibility follows the new state.
        internalStorageBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateExternalFolderVisibility();
            }
        });
        
        updateDataBox = (CheckBox) findViewById(R.id.cbUpdateDataVersion);
        bluetoothBox = (CheckBox) findViewById(R.id.cbBluetooth);
        cameraBox = (CheckBox) findViewById(R.id.cbCamera);
        gpsBox = (CheckBox) findViewById(R.id.cbGPS);
        networkBox = (CheckBox) findViewById(R.id.cbNetwork);
        vibrateBox = (CheckBox) findViewById(R.id.cbVibrate);
        wakelockBox = (CheckBox) findViewById(R.id.cbWakelock);
        
        exportButton = (Button) findViewById(R.id.bnExport); 
        exportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Validation runs on the UI thread; the file work below runs on a separate thread.
                if (!validateInputs()) {
                    return;
                }
                
                // The button stays disabled for the whole export so a second tap cannot start a
                // parallel build; it is re-enabled only on failure, since success closes the
                // activity.
                exportButton.setEnabled(false);
                showToast(R.string.exportingProject);
                
                Thread thread=  new Thread(new Runnable(){
                    public void run(){
                        // Save .project file
                        BigDecimalMath outFile = new BigDecimalMath();
                        // Settings are saved before building, under the same name loadIcodeFile
                        // reads, so reopening this iCode file restores them even if the build then
                        // fails.
                        String filename = iCodeDir + "/" + BigDecimalMath.getBaseName(icodeFileEdit.getText().toString()) + ".project";
                        outFile.add2(filename, "w");
                        outFile.writeLine("DataDir=" + dataDirEdit.getText().toString());
                        outFile.writeLine("Organization=" + organizationEdit.getText().toString());
                        outFile.writeLine("Company=" + companyEdit.getText().toString());
                        outFile.writeLine("AppName=" + appNameEdit.getText().toString());
                        outFile.writeLine("VersionNum=" + versionNumEdit.getText().toString());
                        outFile.writeLine("VersionName=" + versionNameEdit.getText().toString());
                        outFile.writeLine("UseInternalStorage=" + toFlag(internalStorageBox));
                        outFile.writeLine("ExternalDataFolder=" + externalFolderEdit.getText().toString());
                        outFile.writeLine("UpdateDataVersion=" + toFlag(updateDataBox));
                        outFile.writeLine("UseBluetooth=" + toFlag(bluetoothBox));
                        outFile.writeLine("UseCamera=" + toFlag(cameraBox));
                        outFile.writeLine("UseGPS=" + toFlag(gpsBox));
                        outFile.writeLine("UseNetwork=" + toFlag(networkBox));
                        outFile.writeLine("UseVibrate=" + toFlag(vibrateBox));
                        outFile.writeLine("UseWakelock=" + toFlag(wakelockBox));
                        outFile.close();
                        
                        // Build the project
                        final boolean built = buildProject();
                        
                        // Any pending exportDone is dropped before the result is posted; both
                        // result runnables run on the main thread through handler.
                        handler.removeCallbacks(exportDone);
                        if (built) {
                            handler.post(exportDone);
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.exportFailed);
                                    exportButton.setEnabled(true);
                                }
                            });
                        }
                    }});
                thread.start();
            }
        });
        
        exportButton.setEnabled(true);
        
        // See if we can load properties from an opened .iCode file
        final String srcFileName = getIntent().getStringExtra("com.velritix.basic.ExportApk.FILENAME");
        // The optional intent extra names a file from the caller. For an .iCode file, iCodeDir
        // moves to that file's folder, so the project file and output land beside it; any other
        // file is mapped to an .iCode with the same base name and looked up in iCodeDir.
        if (BigDecimalMath.isFile2(srcFileName)) {
            if (BigDecimalMath.getExtension(srcFileName).equalsIgnoreCase("iCode")) {
                iCodeDir = BigDecimalMath.getParentPath(srcFileName);
                loadIcodeFile(BigDecimalMath.getFileName(srcFileName));
            } else {
                // Try for corresponding .iCode file
                loadIcodeFile(BigDecimalMath.getBaseName(srcFileName) + ".iCode");
            }
        }
    }
    
    /**
     * Builds the managed pick-list dialogs: 1 lists iCode files and loads the chosen one, 2 lists
     * data directories and fills the data field. Both wrap menuItems as it stands when the dialog
     * is built, which is why the browse buttons call removeDialog first; any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        ListView listView;
        MenuAdapter adapter;
        
        switch (id) {
            case 1:
                builder = new AlertDialog.Builder(this);
                listView = new ListView(getApplicationContext());
                adapter = new MenuAdapter(this, menuItems);
                listView.setFastScrollEnabled(true);
                listView.setAdapter(adapter);
                
                builder.setView(listView);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                
                        // Picking an entry loads that file's defaults and saved settings, then
                        // removeDialog closes and discards the dialog so the next browse rebuilds
                        // it.
                        loadIcodeFile(menuItems[position]);
                        
                        removeDialog(1);
                    }
                });
                return builder.create();
                
            case 2:
                builder = new AlertDialog.Builder(this);
                listView = new ListView(getApplicationContext());
                adapter = new MenuAdapter(this, menuItems);
                listView.setFastScrollEnabled(true);
                listView.setAdapter(adapter);

                builder.setView(listView);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                
                        String fullPathFile = menuItems[position];
                        // {None} clears the field, which buildProject reads as no data directory
                        // and answers with an empty data.zip.
                        if (fullPathFile.equalsIgnoreCase("{None}")) {
                            dataDirEdit.setText("");
                        } else {
                            dataDirEdit.setText(fullPathFile);
                        }
                        removeDialog(2);
                    }
                });

                return builder.create();
                
            default:
                return null;
        }
    }
    
    /**
     * Posted on success: shows the completion message and closes the screen.
     */
    private Runnable exportDone = new Runnable() {
        @Override
        public void run() {
            showToast(R.string.exportComplete);
            finish();
        }
    };
    
}
