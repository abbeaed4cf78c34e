package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velritix.basic.Console;
import com.velritix.basic.Edit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The user's side: the launcher's menus, the editor, the runner started from them. */
@RunWith(RobolectricTestRunner.class)
public class UserSideTest {
    private Console console;

    private static String text(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    private Console openConsole() {
        console = Robolectric.buildActivity(Console.class).setup().get();
        BasicHost.idle(50);
        return console;
    }

    private File programFolder() {
        return new File(((TextView) BasicHost.first(console.getWindow().getDecorView(), TextView.class)).getText().toString());
    }

    // Clicks an entry of the list a popup menu (or the launcher itself) shows
    private void click(View root, String entry) {
        ListView list = BasicHost.first(root, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                BasicHost.idle(20);
                return;
            }
        }
        throw new AssertionError(entry + " not listed");
    }

    private View latestDialog() { return ShadowDialog.getLatestDialog().getWindow().getDecorView(); }

    private void mainMenu(int item) {
        BasicHost.first(console.getWindow().getDecorView(), TextView.class).performClick();
        click(latestDialog(), text(item));
    }

    private void fileMenu(String file, int item) {
        click(console.getWindow().getDecorView(), file);
        click(latestDialog(), text(item));
    }

    // Types into the dialog's text field and presses its OK button
    private void answer(String typed) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = BasicHost.first(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BasicHost.idle(20);
    }

    private String message() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    // A program the user put into the program folder
    private File program(String name, String code) throws Exception {
        File file = new File(programFolder(), name);
        Files.write(file.toPath(), code.getBytes(StandardCharsets.UTF_8));
        console.onResume();
        return file;
    }

    @Test
    public void newProgramIsEditedSavedAndRunFromTheLauncher() throws Exception {
        openConsole();
        mainMenu(R.string.menu_new_file);
        answer("first.bas");
        Intent edit = shadowOf(console).getNextStartedActivity();
        assertEquals(Edit.class.getName(), edit.getComponent().getClassName());
        File program = new File(programFolder(), "first.bas");
        assertTrue(program.isFile());

        Edit editor = Robolectric.buildActivity(Edit.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.etEditor)).setText("Print \"typed\"\n");
        editor.findViewById(R.id.bnEditorSave).performClick();
        assertEquals("Print \"typed\"", new String(Files.readAllBytes(program.toPath()), StandardCharsets.UTF_8).trim());

        fileMenu("first.bas", R.string.run);
        Intent run = shadowOf(console).getNextStartedActivity();
        assertNotNull(run.getStringExtra("start_program"));
        assertEquals("typed\n", BasicHost.runIntent(run, new String[0], 30).screen);
    }

    @Test
    public void editorSearchesReplacesAndUndoes() throws Exception {
        openConsole();
        Intent intent = new Intent(console, Edit.class);
        intent.putExtra(BasicHost.FILENAME, program("hello.bas", "Print \"Hello\"\nPrint i * 2 + 1\n").getPath());
        Edit editor = Robolectric.buildActivity(Edit.class, intent).setup().get();
        EditText code = editor.findViewById(R.id.etEditor);
        assertTrue(code.getText().toString().startsWith("Print \"Hello\""));
        editor.findViewById(R.id.bnEditorMenu).performClick();
        click(latestDialog(), text(R.string.replace));
        ((EditText) editor.findViewById(R.id.etSearchInput)).setText("Print");
        ((EditText) editor.findViewById(R.id.etReplaceInput)).setText("PRINT");
        editor.findViewById(R.id.bnEditorReplaceAll).performClick();
        assertFalse(code.getText().toString().contains("Print"));
        assertTrue(code.getText().toString().contains("PRINT i * 2 + 1"));
        editor.findViewById(R.id.bnEditorUndo).performClick();
        assertTrue(code.getText().toString().contains("Print"));
    }

    @Test
    public void compilesAProgramToICode() throws Exception {
        openConsole();
        program("hello.bas", "Print 1\n");
        fileMenu("hello.bas", R.string.compile);
        Intent compile = shadowOf(console).getNextStartedActivity();
        BasicHost.Result result = BasicHost.runIntent(compile, new String[0], 30);
        assertTrue(new File(programFolder(), "iCode/hello.iCode").isFile());
        assertTrue(String.join("\n", result.dialogs), String.join("\n", result.dialogs).contains(text(R.string.compile_success)));
    }

    @Test
    public void copiesRenamesAndDeletesFiles() throws Exception {
        openConsole();
        program("hello.bas", "Print 1\n");
        fileMenu("hello.bas", R.string.menu_copy);
        mainMenu(R.string.menu_new_folder);
        answer("sub");
        click(console.getWindow().getDecorView(), "sub/");
        mainMenu(R.string.menu_paste);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BasicHost.idle(20);
        assertTrue(new File(programFolder(), "hello.bas").isFile());

        fileMenu("hello.bas", R.string.menu_rename);
        answer("renamed.bas");
        assertTrue(new File(programFolder(), "renamed.bas").isFile());
        assertFalse(new File(programFolder(), "hello.bas").exists());

        fileMenu("renamed.bas", R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BasicHost.idle(20);
        assertFalse(new File(programFolder(), "renamed.bas").exists());
        assertTrue(programFolder().getPath().endsWith("/sub"));
    }

    @Test
    public void exportsTheProgramAsAProjectZip() throws Exception {
        openConsole();
        program("hello.bas", "Print 1\n");
        fileMenu("hello.bas", R.string.compile);
        BasicHost.runIntent(shadowOf(console).getNextStartedActivity(), new String[0], 30);
        fileMenu("hello.bas", R.string.menu_export);
        Intent export = shadowOf(console).getNextStartedActivity();
        android.app.Activity exporter = Robolectric.buildActivity(com.velritix.basic.ExportApk.class, export).setup().get();
        ((EditText) exporter.findViewById(R.id.etOrganization)).setText("org");
        ((EditText) exporter.findViewById(R.id.etCompanyName)).setText("acme");
        ((EditText) exporter.findViewById(R.id.etVersionNum)).setText("1");
        ((EditText) exporter.findViewById(R.id.etVersionName)).setText("1.0");
        exporter.findViewById(R.id.bnExport).performClick();
        File zip = new File(programFolder(), "iCode/hello.zip");
        for (int i = 0; i < 200 && !exporter.isFinishing(); i++) BasicHost.idle(50);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + java.util.Arrays.toString(new File(programFolder(), "iCode").list()), zip.isFile());
        java.util.zip.ZipFile project = new java.util.zip.ZipFile(zip);
        String manifest = new String(project.getInputStream(project.getEntry("hello/app/src/main/AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(manifest, manifest.contains("org.acme.hello"));
        assertNotNull(project.getEntry("hello/app/src/main/java/org/acme/hello/AutoRun.java"));
        assertNotNull(project.getEntry("hello/app/src/main/res/raw/program.icode"));
    }

    @Test
    public void exportedAppRunsTheProgram() throws Exception {
        exportsTheProgramAsAProjectZip();
        java.util.zip.ZipFile project = new java.util.zip.ZipFile(new File(programFolder(), "iCode/hello.zip"));
        String icode = new String(project.getInputStream(project.getEntry("hello/app/src/main/res/raw/program.icode")).readAllBytes(), StandardCharsets.UTF_8);
        android.os.Bundle executable = new android.os.Bundle(); // as the template's AutoRun builds it
        executable.putStringArray("icode", icode.lines().filter(line -> !line.isEmpty()).toArray(String[]::new));
        executable.putString("base_dir_name", "data");
        Intent intent = new Intent(console, BasicActivity.class);
        intent.putExtra("com.velritix.basic.EXECUTABLE", executable);
        intent.putExtra("start_program", "true");
        assertEquals("1\n", BasicHost.runIntent(intent, new String[0], 30).screen);
    }

    @Test
    public void helpOpensOnTheKeywordPage() throws Exception {
        openConsole();
        Intent intent = new Intent(console, Edit.class);
        intent.putExtra(BasicHost.FILENAME, program("help.bas", "Print 1\n").getPath());
        Edit editor = Robolectric.buildActivity(Edit.class, intent).setup().get();
        EditText code = editor.findViewById(R.id.etEditor);
        code.requestFocus();
        code.setText("Print 1");
        code.setSelection(2);
        BasicHost.idle(50);
        editor.findViewById(R.id.pbSearch).performClick();
        Intent help = shadowOf(editor).getNextStartedActivity();
        String page = help.getStringExtra("com.velritix.basic.PAGE");
        assertTrue(page, page.endsWith("/Reference/basic14600.html"));
        android.app.Activity reference = Robolectric.buildActivity(com.velritix.basic.Reference.class, help).setup().get();
        android.webkit.WebView web = BasicHost.first(reference.getWindow().getDecorView(), android.webkit.WebView.class);
        assertEquals("file://" + page, shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(Files.readAllBytes(new File(page).toPath()), StandardCharsets.UTF_8).contains("Print x|x$"));
    }

    @Test
    public void settingsChangeTheEditorAndTheRunner() throws Exception {
        File storage = Files.createTempDirectory("storage").toFile();
        android.preference.PreferenceActivity settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((android.preference.EditTextPreference) settings.findPreference("fontsize")).setText("30");
        ((android.preference.ListPreference) settings.findPreference("storage")).setValue(storage.getPath());
        openConsole();
        assertEquals(new File(storage, "Velritix.Basic"), programFolder());
        Intent intent = new Intent(console, Edit.class);
        intent.putExtra(BasicHost.FILENAME, program("set.bas", "Print 1\n").getPath());
        Edit editor = Robolectric.buildActivity(Edit.class, intent).setup().get();
        assertEquals(30f * editor.getResources().getDisplayMetrics().scaledDensity,
                ((EditText) editor.findViewById(R.id.etEditor)).getTextSize(), 0.01f);
        BasicHost.runProgram(new File(programFolder(), "set.bas").getPath(), new String[0], 30);
        assertTrue(new File(storage, "Velritix.Basic/iCode/set.iCode").isFile());
    }

    @Test
    public void errorDialogOpensTheEditorAtTheLine() throws Exception {
        openConsole();
        File file = program("bad.bas", "Print 1\nPrint 2\nNext\n");
        BasicHost.Result run = BasicHost.runProgram(file.getPath(), new String[0], 30);
        Dialog error = ShadowDialog.getLatestDialog();
        error.findViewById(R.id.bnErrorEdit).performClick();
        Intent edit = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Edit.class.getName(), edit.getComponent().getClassName());
        assertEquals(file.getPath(), edit.getStringExtra(BasicHost.FILENAME));
        assertEquals(2, edit.getIntExtra("com.velritix.Basic.Edit.LINENUMBER", -1));
    }

    @Test
    public void refusesInvalidAndExistingNames() throws Exception {
        openConsole();
        program("hello.bas", "Print 1\n");
        mainMenu(R.string.menu_new_file);
        answer("hello.bas");
        assertTrue(message(), message().contains(text(R.string.error_exists_basic_filename)));
        mainMenu(R.string.menu_new_file);
        answer("a/b.bas");
        assertTrue(message(), message().contains(text(R.string.error_invalid_filename)));
    }
}
