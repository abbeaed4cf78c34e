/*
 * Implements a full-screen editor for Basic source files. onCreate reads a path from the launching
 * Intent, loadFile fills the EditTextEx, and saveFile writes the text back with CRLF line endings
 * after shifting up to nine numbered backups, which revertFile and restoreBackup roll back. The
 * int mode switches the controls between default (0), search (1) and replace (2). onClick handles
 * the toolbar, help-bar and search buttons registered in onCreate, and the menu from showMenu
 * reaches the same actions. Static fields carry the last file's scroll and selection, the search
 * options and the open dialogs across instances, while showCompletionAt and completeWord share
 * wordPrefix, wordSuffix and completion for keyword completion.
 */
package com.velritix.basic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritix.basiccore.BigDecimalMath;
import com.velritix.basiccore.BasicActivity;
import com.velritix.basiccore.Settings;
import com.velritix.basiccore.StringUtils;
import com.velritix.basiccore.Utility.ScrollViewEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Registers itself as the click listener for the views wired in onCreate, so onClick switches on
 * the view id; the nested adapters use Edit.this to inflate rows and to look up colors.
 */
public class Edit extends Activity implements View.OnClickListener {
    /**
     * 0 shows the default controls and help bar, 1 shows search and 2 shows replace; refreshMode,
     * updateDefaultControls, updateReplaceButton, updateUndoRedoButtons and onKeyDown all branch
     * on it.
     */
    int mode;
    Vibrator vibrator;
    boolean vibrateEnabled;
    Context context;
    int colorValue;
    String colorKey;
    View colorChooserView;
    ImageView colormapView;
    EditText redField;
    EditText greenField;
    EditText blueField;
    /**
     * Set by setPreviewColor while it writes the RGB fields, so updateColorFromFields ignores the
     * text changes caused by those writes.
     */
    boolean updatingColor;
    View.OnTouchListener touchListener;
    private String referenceDir;
    private String backupDir;
    private String iCodeDir;
    View activityRoot;
    private RelativeLayout defaultControls;
    private ImageButton playButton;
    private ImageButton undoButton;
    private TextView fileNameLabel;
    private ImageButton redoButton;
    ImageButton saveButton;
    /**
     * True from the first change reported through markModified until the next successful save or
     * load; it decides whether the Save button and Save menu entry appear and whether
     * saveFile(false) writes.
     */
    boolean modified;
    private ImageButton menuButton;
    ScrollViewEx scroller;
    EditTextEx editor;
    String filePath = null;
    boolean keyboardVisible = false;
    /**
     * Smallest positive screen top of activityRoot seen by updateDefaultControls; lastLayoutHeight
     * holds the previous top, so only changes of position are acted on.
     */
    int baseLayoutHeight = 0;
    int lastLayoutHeight = 0;
    boolean keyboardShown = false;
    /**
     * completion is the full keyword for the word at the cursor, wordPrefix is the part of it
     * already typed and wordSuffix is the rest; completeWord looks for wordPrefix in the text.
     */
    String completion = "";
    String wordPrefix = "";
    String wordSuffix = "";
    private Handler handler = new Handler();
    private Runnable pendingRunnable = null;
    /**
     * Set by the Abandon menu entry just before finish, so the saveFile(false) from onPause skips
     * writing; onPause clears it again.
     */
    boolean abandoning = false;
    private boolean pendingRestore = false;
    private RelativeLayout helpToolBar;
    TextViewFast helpText;
    private ImageButton listButton;
    private ImageButton searchButton;
    private LinearLayout searchInputLayout;
    private EditText searchInput;
    private EditText replaceInput;
    private LinearLayout searchControls;
    private Button prevButton;
    private Button nextButton;
    Button replaceButton;
    private Button replaceAllButton;
    private CheckBox matchCaseBox;
    private CheckBox wholeWordsBox;
    private EditUndoManager undoManager;
    ColorSettings colorScheme;
    ColorSettings colorSettings; // the closures' name for colorScheme
    /**
     * Path of the file last passed through saveFile; loadFile keeps the static scroll and
     * selection only when the same path is reopened.
     */
    private static String lastFilePath;
    /**
     * Static, so the position outlives this Activity and is read by the next instance opened on
     * the same file.
     */
    static int savedScrollX;
    static int savedScrollY;
    static int savedSelectionStart;
    static int savedSelectionEnd;
    /**
     * Entries of the open menu dialog. The click handler reads the chosen entry by position and
     * then sets this to null, so a repeated click does nothing.
     */
    private static String[] menuItems;
    private static AlertDialog menuDialog;
    static String lastFindWord;
    /**
     * Search options shared by every instance; showSearchMode and showReplaceMode copy them into
     * the checkboxes each time.
     */
    static boolean matchCase = true;
    static boolean wholeWords = true;
    static String[] topicMatches;
    static AlertDialog topicDialog;
    static String[] colorKeys;
    static String[] colorNames;
    /**
     * Text read by getWordAt and completeWord; fillSearchWithSelection refreshes it from the
     * editor before it calls getWordAt.
     */
    static Editable editorText;
    static AlertDialog colorSettingsDialog;

    /**
     * Leaves search or replace. It hides the search rows, shows the default controls and help bar,
     * and resets the list and search icons that showBusyIcon may have swapped to the hourglass.
     */
    private void showDefaultMode() {
        this.mode = 0;
        this.searchInputLayout.setVisibility(8);
        this.searchControls.setVisibility(8);
        this.updateControls();
        this.applyEditorTheme();
        this.helpToolBar.setVisibility(0);
        this.listButton.setImageResource(R.mipmap.list);
        this.searchButton.setImageResource(R.mipmap.searchicon);
    }

    /**
     * Search mode differs from showReplaceMode only in hiding the replace field and the Replace
     * and Replace All buttons; both hide the default controls and the help bar, then reapply the
     * theme.
     */
    private void showSearchMode() {
        this.mode = 1;
        this.hideDefaultControls();
        this.hideHelpTool();
        this.searchInputLayout.setVisibility(0);
        this.searchInput.setVisibility(0);
        this.searchInput.requestFocus();
        this.replaceInput.setVisibility(8);
        this.searchControls.setVisibility(0);
        this.prevButton.setVisibility(0);
        this.nextButton.setVisibility(0);
        this.replaceButton.setVisibility(8);
        this.replaceAllButton.setVisibility(8);
        this.matchCaseBox.setChecked(Edit.matchCase);
        this.wholeWordsBox.setChecked(Edit.wholeWords);
        this.applyEditorTheme();
    }

    /**
     * Re-enters the current mode, rebuilding its views and icons; it runs when the settings screen
     * returns and 500 ms after showBusyIcon. A mode other than 0 or 1 leaves the views unchanged.
     */
    final void refreshMode() {
        switch (this.mode) {
        case 0: {
            this.showDefaultMode();
            break;
        }
        case 1: {
            this.showSearchMode();
            break;
        }
        }
    }

    /**
     * Runs while the user types in a color field. It parses all three fields and builds an opaque
     * color with Color.rgb; an empty or non-numeric field throws and is swallowed, so the preview
     * keeps the last color that parsed.
     */
    static void updateColorFromFields(Edit edit) {
        if (!edit.updatingColor) {
            try {
                edit.colorValue = Color.rgb(Integer.parseInt(edit.redField.getText().toString()),
                        Integer.parseInt(edit.greenField.getText().toString()),
                        Integer.parseInt(edit.blueField.getText().toString()));
                edit.colorChooserView.setBackgroundColor(edit.colorValue);
            } catch (Exception e) {}
        }
    }

    /**
     * Selects the next match after the cursor and wraps once to the start. With matchCase off,
     * both the word and the text are lowercased in Locale.US, and the indices found are applied to
     * the editor directly.
     */
    private void findNext() {
        String word = this.searchInput.getText().toString();
        if (word.length() <= 0) {
            return;
        }
        String text;
        if (Edit.matchCase) {
            text = this.editor.getText().toString();
        } else {
            word = word.toLowerCase(Locale.US);
            text = this.editor.getText().toString().toLowerCase(Locale.US);
        }
        // With focus, the search starts after the current selection, so a repeated Next moves past
        // the match it just selected; without focus it starts at the selection start.
        int selectionEnd = this.editor.getSelectionEnd();
        if (!this.editor.hasFocus()) {
            selectionEnd = this.editor.getSelectionStart();
        }
        if (this.findForward(text, word, selectionEnd)) {
            return;
        }
        // This second pass from 0 provides the wrap-around, since the first pass found nothing at
        // or after the cursor.
        if (this.findForward(text, word, 0)) {
            return;
        }
        Toast.makeText(this.context, this.getResources().getString(R.string.no_occurrences), 1).show();
    }

    /**
     * Replaces every occurrence in one pass over a String copy, then writes it to the editor with
     * a single setText, and only if at least one replacement happened.
     */
    private void replaceAll() {
        String word = this.searchInput.getText().toString();
        if (word.length() <= 0) {
            return;
        }
        String text = this.editor.getText().toString();
        String replacement = this.replaceInput.getText().toString();
        int count = 0;
        int length;
        // Each search resumes after the text just inserted, or after a skipped match, so a
        // replacement that contains the search word is not matched again. Example: text "a a",
        // word "a", replacement "bb": the match at 0 gives "bb a", the next search starts at 2 and
        // finds 3, giving "bb bb" with count 2.
        for (int pos = indexOfFrom(text, word, 0); pos >= 0; pos = indexOfFrom(text, word, pos + length)) {
            // With wholeWords on, a match that isWholeWord rejects is skipped and the search moves
            // past it by the word's length.
            if (Edit.wholeWords && !isWholeWord(text, pos, word.length())) {
                length = word.length();
            } else {
                text = replaceRange(text, pos, word.length() + pos, replacement);
                count++;
                length = replacement.length();
            }
        }
        Toast.makeText(this.context, count + " " + this.getString(R.string.occurrences_replaced), 1).show();
        if (count > 0) {
            this.editor.setText(text);
        }
    }

    /**
     * Builds the entry list fresh on each call, with Run only for .bas files and Save only while
     * modified. Because positions vary, the click handler matches entries by their text, not by
     * index.
     */
    private void showMenu() {
        String extension = BigDecimalMath.getExtension(this.filePath);
        ArrayList<String> list = new ArrayList<String>();
        if (extension.equalsIgnoreCase("bas")) {
            list.add(this.getString(R.string.run));
        }
        list.add(this.getString(R.string.search));
        list.add(this.getString(R.string.replace));
        if (this.modified) {
            list.add(this.getString(R.string.save));
        }
        list.add(this.getString(R.string.save_as));
        list.add(this.getString(R.string.revert));
        list.add(this.getString(R.string.delete));
        list.add(this.getString(R.string.abandon_changes));
        list.add(this.getString(R.string.reference_index));
        list.add(this.getString(R.string.color_settings));
        list.add(this.getString(R.string.settings));
        Edit.menuItems = list.toArray(new String[list.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ListView listView = new ListView(this.getApplicationContext());
        listView.setAdapter(new MenuAdapter(this, Edit.menuItems));
        builder.setView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // The dialog is dismissed whatever entry was chosen, and the static reference is
                // cleared so the next showMenu starts from null.
                if (Edit.menuDialog != null) {
                    Edit.menuDialog.dismiss();
                    Edit.menuDialog = null;
                }
                if (Edit.this.vibrator != null && Edit.this.vibrateEnabled) {
                    Edit.this.vibrator.vibrate(15L);
                }
                if (Edit.menuItems == null) {
                    return;
                }
                final String s = Edit.menuItems[position];
                Edit.menuItems = null;
                // Run saves only if the file is modified, through saveFile(false), and then hands
                // off to runProgram, which finishes this Activity.
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.run))) {
                    Edit.this.saveFile(false);
                    Edit.this.runProgram(Edit.this.filePath);
                    return;
                }
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.search))) {
                    Edit.this.showSearchMode();
                    Edit.fillSearchWithSelection(Edit.this);
                    return;
                }
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.replace))) {
                    Edit.showReplaceMode(Edit.this);
                    Edit.fillSearchWithSelection(Edit.this);
                    // When the selection supplied a search word, focus moves to the replacement
                    // field so the user can type the replacement at once.
                    if (Edit.this.searchInput.getText().length() > 0) {
                        Edit.this.replaceInput.clearFocus();
                        Edit.this.replaceInput.requestFocus();
                    }
                    return;
                }
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.save))) {
                    Edit.this.saveFile(true);
                    return;
                }
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.save_as))) {
                    Edit.showSaveAsDialog(Edit.this);
                    return;
                }
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.delete))) {
                    final Edit activity = Edit.this;
                    final AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(activity);
                    deleteBuilder.setTitle("Delete File: " + BigDecimalMath.getFileName(activity.filePath));
                    deleteBuilder.setMessage("Are you sure you want to delete this Basic source code file?\nThis can not be undone.");
                    deleteBuilder.setPositiveButton("Delete", new DeleteFileOkClick(activity));
                    deleteBuilder.setNegativeButton("Cancel", new DeleteFileCancelClick(activity));
                    deleteBuilder.show();
                    return;
                }
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.abandon_changes))) {
                    // The flag makes the onPause triggered by finish skip writing, so unsaved
                    // edits are dropped and the file stays as last saved.
                    Edit.this.abandoning = true;
                    Edit.this.finish();
                    return;
                }
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.revert))) {
                    Edit.this.revertFile();
                    return;
                }
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.reference_index))) {
                    Edit.showReferenceIndex(Edit.this);
                    return;
                }
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.color_settings))) {
                    Edit.showColorSettings(Edit.this);
                    return;
                }
                if (s.equalsIgnoreCase(Edit.this.getString(R.string.settings))) {
                    // Request code 1 is the one onActivityResult checks before calling
                    // refreshMode, which picks up the changed settings.
                    Edit.this.startActivityForResult(new Intent(Edit.this.context, Settings.class), 1);
                }
            }
        });
        Edit.menuDialog = builder.create();
        Edit.menuDialog.show();
    }

    /**
     * Reads the file line by line, joins the lines with the platform line separator and trims the
     * result, which drops leading and trailing blank lines and spaces. A path that is not a
     * regular file leaves the editor text unchanged but still clears the modified flag. Returns
     * false only after a read error, which also shows a non-cancelable dialog.
     */
    private boolean loadFile() {
        try {
            final File file = new File(filePath);
            if (file.isFile()) {
                final String property = System.getProperty("line.separator");
                final StringBuilder sb = new StringBuilder();
                final BufferedReader bufferedReader = new BufferedReader(new FileReader(file), 8192);
                while (true) {
                    final String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line).append(property);
                }
                bufferedReader.close();
                this.editor.setText(sb.toString().trim());
            }
        }
        catch (IOException ex) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Storage Problem");
            builder.setMessage(this.getResources().getString(R.string.error_reading_program));
            builder.setPositiveButton("Ok", new ReadErrorOkClick(this));
            builder.create().show();
            return false;
        }
        this.clearModified();
        // When the caller passes a line number of 0 or more, the scroll resets and the cursor goes
        // to StringUtils.indexOfLine for that line. Otherwise the saved scroll and selection are
        // kept only when reopening the path saveFile last recorded, and any other file starts at
        // the top.
        final int intExtra = this.getIntent().getIntExtra("com.velritix.Basic.Edit.LINENUMBER", -1);
        if (intExtra >= 0) {
            savedScrollX = 0;
            savedScrollY = 0;
            savedSelectionStart = (savedSelectionEnd = StringUtils.indexOfLine(this.editor.getText().toString(), intExtra));
        }
        else if (Edit.lastFilePath == null || !filePath.equals(Edit.lastFilePath)) {
            savedScrollX = 0;
            savedScrollY = 0;
            savedSelectionStart = 0;
            savedSelectionEnd = 0;
        }
        // RestoreScrollTask is queued on a new Handler with a 50 ms delay, so it runs only after
        // loadFile and its caller have returned.
        this.handler = new Handler();
        this.pendingRunnable = new RestoreScrollTask(this);
        this.handler.removeCallbacks(this.pendingRunnable);
        this.handler.postDelayed(this.pendingRunnable, 50L);
        return true;
    }

    /**
     * Returns s with the characters from n up to n2 replaced by str. When n is 0 or less no head
     * is kept, and when n2 is at or past the end no tail is kept. Example: ("hello", 1, 3, "XY")
     * gives "h" + "XY" + "lo", which is "hXYlo".
     */
    private static String replaceRange(final String s, final int n, final int n2, final String str) {
        final StringBuilder sb = new StringBuilder();
        String substring = "";
        if (n > 0) {
            substring = s.substring(0, n);
        }
        sb.append(substring);
        sb.append(str);
        String substring2 = "";
        if (n2 < s.length()) {
            substring2 = s.substring(n2);
        }
        sb.append(substring2);
        return sb.toString();
    }

    /**
     * The flag brackets the three setText calls, so updateColorFromFields, which checks it,
     * ignores any call made while these values are written.
     */
    private void setPreviewColor(final int colorValue) {
        this.updatingColor = true;
        this.colorValue = colorValue;
        this.colorChooserView.setBackgroundColor(this.colorValue);
        this.redField.setText("" + Color.red(this.colorValue));
        this.greenField.setText("" + Color.green(this.colorValue));
        this.blueField.setText("" + Color.blue(this.colorValue));
        this.updatingColor = false;
    }

    /**
     * Also stores the range in the static saved selection. Focus is cleared and requested again
     * before selecting, so the editor holds focus when a search returns.
     */
    private void selectRange(final int savedSelectionStart, final int savedSelectionEnd) {
        Edit.savedSelectionStart = savedSelectionStart;
        Edit.savedSelectionEnd = savedSelectionEnd;
        this.editor.clearFocus();
        this.editor.requestFocus();
        this.editor.setSelection(savedSelectionStart, savedSelectionEnd);
    }

    /**
     * Swaps the pressed button's icon to an hourglass and restores the icons 500 ms later through
     * refreshMode, which sets fresh images on the mode 0 buttons.
     */
    private void showBusyIcon(final View view) {
        ((ImageButton)view).setImageResource(R.mipmap.hourglass);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                Edit.this.refreshMode();
            }
        }, 500L);
    }

    static void previewColor(Edit edit, int color) {
        edit.setPreviewColor(color);
    }

    // Looks up a keyword completion for the word at the selection and shows it in the help bar.
    static void showCompletionAt(Edit edit, int start, int end) {
        // getWordAt turns an empty selection into the surrounding run of letters, digits and '$';
        // a non-empty selection of up to 50 characters is used as it is.
        String word = getWordAt(start, end);
        String suffix;
        if (word.length() <= 0) {
            edit.completion = "";
            edit.wordPrefix = "";
            suffix = "";
        } else {
            edit.completion = BasicKeywords.findCompletion(word);
            if (edit.completion.length() > 0) {
                // A typed word as long as the completion or longer leaves no suffix to suggest.
                // Example: word "pr" with completion "print" splits into prefix "pr" and suffix
                // "int". The prefix is cut from the completion, so it takes the completion's
                // letter case rather than the typed one.
                if (word.length() >= edit.completion.length()) {
                    edit.wordPrefix = edit.completion;
                    suffix = "";
                } else {
                    edit.wordPrefix = edit.completion.substring(0, word.length());
                    suffix = edit.completion.substring(word.length());
                }
            } else {
                edit.wordPrefix = "";
                suffix = "";
            }
        }
        edit.wordSuffix = suffix;
        edit.helpText.setHelpText(edit.wordPrefix, edit.wordSuffix);
    }

    static void applyCompletion(Edit edit, String word) {
        edit.completeWord(word);
    }

    /**
     * Opens an RGB chooser for one scheme key. Each call inflates a new view and replaces
     * colorChooserView and the three field references, so the click, touch and watcher objects
     * created here work on the newest dialog's views.
     */
    static void showColorChooser(Edit edit, String colorKey, String title) {
        edit.colorKey = colorKey;
        edit.colorValue = edit.colorScheme.getColor(edit.colorKey);
        colorKeys = edit.colorScheme.getNames();
        colorNames = edit.colorScheme.getDisplayNames();
        edit.updatingColor = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(edit.context);
        builder.setTitle(title);
        builder.setPositiveButton(edit.getString(R.string.save), new ColorChooserSaveClick(edit));
        builder.setNegativeButton(edit.getString(R.string.cancel), new ColorChooserCancelClick(edit));
        edit.colorChooserView = ((LayoutInflater) edit.getSystemService("layout_inflater"))
                .inflate(R.layout.colorchooser, null);
        edit.colormapView = (ImageView) edit.colorChooserView.findViewById(R.id.colormap);
        edit.redField = (EditText) edit.colorChooserView.findViewById(R.id.etColormapRed);
        edit.greenField = (EditText) edit.colorChooserView.findViewById(R.id.etColormapGreen);
        edit.blueField = (EditText) edit.colorChooserView.findViewById(R.id.etColormapBlue);
        // setPreviewColor fills the fields under the updatingColor guard; the flag was reset
        // above, so the watchers added next respond to typing.
        edit.setPreviewColor(edit.colorValue);
        edit.colorChooserView.setBackgroundColor(edit.colorValue);
        edit.colormapView.setOnTouchListener(new ColormapTouchListener(edit));
        edit.redField.addTextChangedListener(new RedFieldWatcher(edit));
        edit.greenField.addTextChangedListener(new GreenFieldWatcher(edit));
        edit.blueField.addTextChangedListener(new BlueFieldWatcher(edit));
        builder.setView(edit.colorChooserView);
        builder.show();
    }

    /**
     * Replaces the typed part of a word with completion text. Only the leading run of letters,
     * digits and '$' in s is used, so trailing text is dropped; for example, s "left$(x)" inserts
     * "left$".
     */
    private void completeWord(final String s) {
        int i = 0;
        while (i < s.length()) {
            final char char1 = s.charAt(i);
            if (!BasicUtil.isLetter(char1) && !BasicUtil.isDigit(char1) && char1 != '$') {
                break;
            }
            ++i;
        }
        final String substring = s.substring(0, i);
        // Walks back from the cursor until the text at that position, taken over wordPrefix's
        // length, equals wordPrefix ignoring case, or position 0 is reached. Example: text "x =
        // pri", cursor 7, prefix "pri": positions 7, 6 and 5 compare "", "i" and "ri" and fail,
        // and 4 matches "pri".
        int selectionStart = this.editor.getSelectionStart();
        int min;
        while (true) {
            min = Math.min(this.wordPrefix.length() + selectionStart, Edit.editorText.length());
            if (selectionStart <= 0 || Edit.editorText.subSequence(selectionStart, min).toString().toLowerCase(Locale.US).equals(this.wordPrefix.toLowerCase(Locale.US))) {
                break;
            }
            --selectionStart;
        }
        // If 0 is reached without a match, the text is left unchanged.
        if (!Edit.editorText.subSequence(selectionStart, min).toString().toLowerCase(Locale.US).equals(this.wordPrefix.toLowerCase(Locale.US))) {
            return;
        }
        String subSequence = Edit.editorText.subSequence(0, selectionStart).toString();
        String subSequence2 = "";
        if (min < Edit.editorText.length()) {
            subSequence2 = Edit.editorText.subSequence(min, Edit.editorText.length()).toString();
        }
        // The whole text is rebuilt from the static editorText, with the matched span replaced,
        // and the cursor is placed right after the inserted word.
        this.editor.setText(subSequence + substring + subSequence2);
        final int n = selectionStart + substring.length();
        this.editor.setSelection(n, n);
    }

    /**
     * True when the match of length n at index has no BasicUtil.isIdentifierChar character
     * directly before or after it; the ends of the text count as boundaries. Example: in "ab cd",
     * index 3 with n 2 passes, because a space comes before the match and the end of the text
     * follows it.
     */
    private static boolean isWholeWord(final String s, final int index, final int n) {
        return (index == 0 || !BasicUtil.isIdentifierChar(s.charAt(index - 1))) && (index + n >= s.length() || !BasicUtil.isIdentifierChar(s.charAt(index + n)));
    }

    /**
     * Returns false when no acceptable match lies at or after i. A partial-word hit moves the
     * search forward by one character, and a success is selected through selectRange.
     */
    private boolean findForward(final String s, final String s2, int i) {
        while (true) {
            i = s.indexOf(s2, i);
            if (i < 0) {
                return false;
            }
            if (!Edit.wholeWords || isWholeWord(s, i, s2.length())) {
                break;
            }
            ++i;
        }
        this.selectRange(i, s2.length() + i);
        return true;
    }

    /**
     * Returns the selected text, or, for an empty selection, the run of letters, digits and '$'
     * around the cursor, trimmed. The result is empty when there is no text, when the selection is
     * longer than 50 characters, or when an index is out of range and throws.
     */
    static String getWordAt(int n, int n2) {
        final String s = "";
        if (Edit.editorText == null) {
            return s;
        }
        // Orders the bounds so n2 is the start and n is the end, whichever direction the selection
        // was made in.
        if (n <= n2) {
            final int n3 = n2;
            n2 = n;
            n = n3;
        }
        if (n - n2 > 50) {
            return s;
        }
        try {
            final int length = Edit.editorText.length();
            if (length <= 0) {
                return s;
            }
            if (n2 == n) {
                while (n2 > 0) {
                    final char char1 = Edit.editorText.charAt(n2 - 1);
                    if (!BasicUtil.isLetter(char1) && !BasicUtil.isDigit(char1) && char1 != '$') {
                        break;
                    }
                    --n2;
                }
                while (n < length) {
                    final char char2 = Edit.editorText.charAt(n);
                    if (!BasicUtil.isLetter(char2) && !BasicUtil.isDigit(char2) && char2 != '$') {
                        break;
                    }
                    ++n;
                }
            }
            return Edit.editorText.subSequence(n2, n).toString().trim();
        }
        catch (Exception ex) {
            return s;
        }
    }

    /**
     * A Compiling toast appears only for .bas sources whose .iCode file in iCodeDir is missing or
     * is older than the source, as judged by BigDecimalMath.getLastModified.
     */
    private void runProgram(final String s) {
        if (BigDecimalMath.getExtension(s).equalsIgnoreCase("bas")) {
            final String string = this.iCodeDir + "/" + BigDecimalMath.getBaseName(s) + ".iCode";
            if (!BigDecimalMath.isFile2(string) || BigDecimalMath.getLastModified(s) > BigDecimalMath.getLastModified(string)) {
                Toast.makeText(this, this.getString(R.string.compiling), 1).show();
            }
        }
        // BasicActivity stops a running program itself when start_program is given
        final Intent intent = new Intent(this, BasicActivity.class);
        intent.putExtra("com.velritix.basic.FILENAME.dot657jkrf3ukjfu9643fgji974jlk9tfge5yjri6", s);
        intent.putExtra("start_program", "1");
        // Finishing after the start triggers onPause, which calls saveFile(false) once more.
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Searches backward from position and checks whole-word matches against the full text, so the
     * character after a match near the cut is still seen. With whole words on, each rejected match
     * cuts head at that match before searching again.
     */
    private boolean findBackward(String text, final String word, final int position) {
        String head = text.substring(0, position);
        while (true) {
            final int index = head.lastIndexOf(word);
            if (index < 0) {
                break;
            }
            if (!Edit.wholeWords) {
                this.selectRange(index, word.length() + index);
                return true;
            }
            if (isWholeWord(text, index, word.length())) {
                this.selectRange(index, word.length() + index);
                return true;
            }
            head = head.substring(0, index);
        }
        // Nothing before the cursor: wrap around and search back from the end.
        int index;
        // Each pass takes the last match in the remaining text, and with whole words on a rejected
        // match shortens the text to just before it. The scan gives up once a rejected match lies
        // before position.
        while (true) {
            index = text.lastIndexOf(word);
            if (index < 0) {
                return false;
            }
            if (!Edit.wholeWords) {
                break;
            }
            if (isWholeWord(text, index, word.length())) {
                this.selectRange(index, word.length() + index);
                return true;
            }
            if (index < position) {
                return false;
            }
            text = text.substring(0, index);
        }
        this.selectRange(index, word.length() + index);
        return true;
    }

    /**
     * Returns -1 when n is at or past the end, which also ends replaceAll's loop after a
     * replacement at the very end. With matchCase off, both strings are lowercased in Locale.US on
     * every call.
     */
    private static int indexOfFrom(final String s, final String s2, final int n) {
        if (n >= s.length()) {
            return -1;
        }
        if (Edit.matchCase) {
            return s.indexOf(s2, n);
        }
        return s.toLowerCase(Locale.US).indexOf(s2.toLowerCase(Locale.US), n);
    }

    /**
     * Records the file path, scroll and selection in the static fields on every call, even when
     * nothing is written. b forces a write; with b false, it writes only when the file is modified
     * and not being abandoned. Returns false only after a write error.
     */
    final boolean saveFile(final boolean b) {
        Edit.lastFilePath = this.filePath;
        if (this.editor != null) {
            Edit.savedScrollX = this.scroller.getScrollX();
            Edit.savedScrollY = this.scroller.getScrollY();
            Edit.savedSelectionStart = this.editor.getSelectionStart();
            Edit.savedSelectionEnd = this.editor.getSelectionEnd();
        }
        if (!b && (this.abandoning || !this.modified)) {
            return true;
        }
        // Rotate the numbered backups, dropping the oldest, then copy the current file to backup ".1".
        String s = this.backupDir + "/" + BigDecimalMath.getFileName(this.filePath) + ".9";
        // Trace: slot 9 is deleted, then for i from 8 down to 1 each existing slot i is passed to
        // multiply2 with slot i + 1. s ends at slot 1, which receives a copy of the file as it is
        // on disk before the new text is written.
        if (BigDecimalMath.isFile2(s)) {
            BigDecimalMath.deleteFile(s);
        }
        for (int i = 8; i > 0; --i) {
            final String string = this.backupDir + "/" + BigDecimalMath.getFileName(this.filePath) + "." + Integer.toString(i);
            if (BigDecimalMath.isFile2(string)) {
                BigDecimalMath.multiply2(string, s);
            }
            s = string;
        }
        BigDecimalMath.copyFileTo(this.filePath, s);
        // The text comes from the view with id etEditor, trimmed, with platform line separators
        // turned into CRLF; getBytes encodes it in the platform default charset.
        final String replace = ((EditText) this.findViewById(R.id.etEditor)).getText().toString().trim()
                .replace(System.getProperty("line.separator"), "\r\n");
        try {
            final File file = new File(this.filePath);
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(replace.getBytes());
            fileOutputStream.flush();
            // sync pushes the bytes to the storage device before close, so a normal return means
            // the data has reached storage.
            fileOutputStream.getFD().sync();
            fileOutputStream.close();
        }
        catch (Exception ex) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Storage Problem");
            builder.setMessage(this.getResources().getString(R.string.error_writing_program));
            builder.setPositiveButton("Ok", new WriteErrorOkClick(this));
            builder.create().show();
            return false;
        }
        // Only a successful write clears modified and the undo history; after a failure the Save
        // button stays visible.
        this.clearModified();
        return true;
    }

    /**
     * Shows the Save button on the first change only; later calls do nothing until clearModified
     * resets the flag.
     */
    static void markModified(Edit edit) {
        if (!edit.modified) {
            edit.modified = true;
            edit.saveButton.setVisibility(0);
            edit.saveButton.setImageResource(R.mipmap.saveicon);
        }
    }

    /**
     * Outside replace mode the button is left as it is. In replace mode it is enabled only while
     * the focused editor holds a non-empty selection, which is the range bnEditorReplace
     * overwrites.
     */
    static void updateReplaceButton(Edit edit) {
        if (edit.mode == 2) {
            if (edit.editor.hasFocus() && edit.editor.getSelectionEnd() > edit.editor.getSelectionStart()) {
                edit.replaceButton.setEnabled(true);
                return;
            }
            edit.replaceButton.setEnabled(false);
        }
    }

    // Shows the default controls only while the root view sits at its lowest recorded screen position.
    static void updateDefaultControls(Edit edit) {
        // Example: the first top seen, say 50, becomes the base and the method returns. A later
        // top of 50 shows the controls once, and a top of 300, more than 4 pixels away, hides
        // them. A smaller top, say 40, only becomes the new base.
        int[] location = new int[2];
        edit.activityRoot.getLocationOnScreen(location);
        int top = location[1];
        if (edit.baseLayoutHeight == 0 && top > 0) {
            edit.baseLayoutHeight = top;
            return;
        }
        if (edit.baseLayoutHeight > top) {
            edit.baseLayoutHeight = top;
            return;
        }
        // keyboardShown makes each show or hide happen once per transition, and the default
        // controls change only in mode 0.
        if (top != edit.lastLayoutHeight) {
            edit.lastLayoutHeight = top;
            if (Math.abs(top - edit.baseLayoutHeight) < 4) {
                if (!edit.keyboardShown) {
                    edit.keyboardShown = true;
                    if (edit.mode == 0) {
                        edit.updateControls();
                    }
                }
                return;
            }
            if (edit.keyboardShown) {
                edit.keyboardShown = false;
                if (edit.mode == 0) {
                    edit.hideDefaultControls();
                }
            }
        }
    }

    // Treats the soft keyboard as visible when the root view is at most 80% of the display height.
    static void updateKeyboardVisible(Edit edit) {
        // Example: a root 1500 pixels tall on a display 1920 pixels tall gives about 0.78, so the
        // keyboard counts as visible. Each change of keyboardVisible schedules a new highlight
        // pass.
        if ((float) edit.activityRoot.getHeight() / edit.getWindowManager().getDefaultDisplay().getHeight() > 0.8) {
            if (edit.keyboardVisible) {
                edit.keyboardVisible = false;
                edit.editor.scheduleHighlight();
            }
            return;
        }
        if (!edit.keyboardVisible) {
            edit.keyboardVisible = true;
            edit.editor.scheduleHighlight();
        }
    }

    /**
     * Refreshes the static editorText before getWordAt reads it, then puts the word at the cursor
     * into the search box with all of it selected, so typing replaces it.
     */
    static void fillSearchWithSelection(Edit edit) {
        editorText = edit.editor.getText();
        String word = getWordAt(edit.editor.getSelectionStart(), edit.editor.getSelectionEnd());
        edit.searchInput.setText(word);
        edit.searchInput.clearFocus();
        edit.searchInput.requestFocus();
        edit.searchInput.setSelection(0, word.length());
    }

    /**
     * Mode 2 shows the search row with the replace field, and the Prev, Next, Replace and Replace
     * All buttons.
     */
    static void showReplaceMode(Edit edit) {
        edit.mode = 2;
        edit.hideDefaultControls();
        edit.hideHelpTool();
        edit.searchInputLayout.setVisibility(0);
        edit.searchInput.setVisibility(0);
        edit.searchInput.requestFocus();
        edit.replaceInput.setVisibility(0);
        edit.searchControls.setVisibility(0);
        edit.prevButton.setVisibility(0);
        edit.nextButton.setVisibility(0);
        edit.replaceButton.setVisibility(0);
        edit.replaceAllButton.setVisibility(0);
        edit.matchCaseBox.setChecked(matchCase);
        edit.wholeWordsBox.setChecked(wholeWords);
        edit.applyEditorTheme();
    }

    /**
     * Prefills the current file name; SaveAsOkClick receives the field, so it can read the new
     * name when Ok is pressed.
     */
    static void showSaveAsDialog(Edit edit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(edit);
        builder.setTitle("Save As:");
        builder.setMessage("Enter new file name.");
        EditText nameField = new EditText(edit);
        nameField.setSingleLine();
        nameField.setText(BigDecimalMath.getFileName(edit.filePath));
        builder.setView(nameField);
        builder.setPositiveButton("Ok", new SaveAsOkClick(edit, nameField));
        builder.setNegativeButton("Cancel", new SaveAsCancelClick(edit));
        builder.show();
    }

    /**
     * Runs on resume and on each mode change, so settings changed elsewhere take effect when the
     * user returns. BasicKeywords.loadColors receives the scheme, syntax highlighting is enabled
     * only for .bas and .inc files, and a highlight pass is then scheduled.
     */
    final void applyEditorTheme() {
        if (this.editor == null) {
            return;
        }
        this.editor.setBackgroundColor(this.colorScheme.getColor("Background"));
        this.editor.setTextColor(this.colorScheme.getColor("Normal Text"));
        this.editor.setLineNumberColor(this.colorScheme.getColor("Line Number"));
        this.editor.setHighlightColor(this.colorScheme.getColor("Selected Text"));
        this.editor.setLineHighlightColor(this.colorScheme.getColor("Line Highlight"));
        if (Settings.isWrapEnabled(this.getBaseContext())) {
            this.editor.setHorizontallyScrolling(false);
        }
        else {
            this.editor.setHorizontallyScrolling(true);
        }
        if (Settings.isMonospace(this.getBaseContext())) {
            this.editor.setTypeface(Typeface.MONOSPACE);
        }
        else {
            this.editor.setTypeface(Typeface.DEFAULT);
        }
        this.editor.setTextSize(Settings.getFontSize2(this.getBaseContext()));
        BasicKeywords.loadColors(this.colorScheme);
        final EditTextEx editor = this.editor;
        final String extension = BigDecimalMath.getExtension(this.filePath);
        editor.setSyntaxHighlight(extension.equalsIgnoreCase("bas") || extension.equalsIgnoreCase("inc"));
        this.editor.scheduleHighlight();
    }

    /**
     * Opens the Reference screen, passing a page path under referenceDir only when BasicKeywords
     * supplies a non-empty default page.
     */
    static void showReferenceIndex(Edit edit) {
        Intent intent = new Intent(edit.context, Reference.class);
        String page = BasicKeywords.getDefaultHelpPage();
        if (page.length() > 0) {
            intent.putExtra("com.velritix.basic.PAGE", edit.referenceDir + "/" + page);
        }
        edit.startActivity(intent);
    }

    /**
     * Play is enabled only for .bas files; any other file shows a disabled play button with a
     * different icon. Undo, save, redo and menu are drawn half transparent where View.setAlpha
     * exists, which is API 11 and up.
     */
    final void updateControls() {
        this.defaultControls.setVisibility(0);
        if (BigDecimalMath.getExtension(this.filePath).equalsIgnoreCase("bas")) {
            this.playButton.setImageResource(R.mipmap.playbutton);
            this.playButton.setEnabled(true);
        }
        else {
            this.playButton.setImageResource(R.mipmap.icon);
            this.playButton.setEnabled(false);
        }
        this.fileNameLabel.setText(BigDecimalMath.getFileName(this.filePath));
        this.saveButton.setImageResource(R.mipmap.saveicon);
        this.menuButton.setImageResource(R.mipmap.more);
        this.updateUndoRedoButtons();
        if (Build.VERSION.SDK_INT >= 11) {
            this.undoButton.setAlpha(0.5f);
            this.saveButton.setAlpha(0.5f);
            this.redoButton.setAlpha(0.5f);
            this.menuButton.setAlpha(0.5f);
        }
    }

    /**
     * The list holds one row per scheme entry. The Light and Dark buttons and the item click
     * handler receive this Edit, and the dialog is kept in colorSettingsDialog.
     */
    static void showColorSettings(Edit edit) {
        colorKeys = edit.colorScheme.getNames();
        colorNames = edit.colorScheme.getDisplayNames();
        AlertDialog.Builder builder = new AlertDialog.Builder(edit.context);
        builder.setPositiveButton(edit.getString(R.string.ok), new ColorSettingsOkClick(edit));
        View view = ((LayoutInflater) edit.getSystemService("layout_inflater"))
                .inflate(R.layout.color_settings_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lvColorSettingsList);
        listView.setAdapter(edit.new ColorSettingsAdapter(edit.context, colorNames, colorKeys));
        ((Button) view.findViewById(R.id.bnColorSettingsLight)).setOnClickListener(new ColorSettingsLightClick(edit));
        ((Button) view.findViewById(R.id.bnColorSettingsDark)).setOnClickListener(new ColorSettingsDarkClick(edit));
        builder.setView(view);
        listView.setOnItemClickListener(new ColorSettingsItemClick(edit));
        colorSettingsDialog = builder.create();
        colorSettingsDialog.show();
    }

    final void hideDefaultControls() {
        this.defaultControls.setVisibility(8);
    }

    /**
     * Undo shows while history.size, the count of applied changes, is above 0; redo shows while
     * recorded changes lie beyond that count. Nothing changes outside mode 0 or while the default
     * controls are hidden.
     */
    final void updateUndoRedoButtons() {
        if (this.undoManager == null) {
            return;
        }
        if (this.mode == 0 && this.defaultControls.getVisibility() == 0) {
            if (this.undoManager.history.size > 0) {
                this.undoButton.setVisibility(0);
            }
            else {
                this.undoButton.setVisibility(8);
            }
            if (this.undoManager.history.size < this.undoManager.history.changes.size()) {
                this.redoButton.setVisibility(0);
            }
            else {
                this.redoButton.setVisibility(8);
            }
        }
    }

    // Restores backup ".1" over the file and shifts the remaining backups down by one.
    static void restoreBackup(Edit edit) {
        // Trace: backup .1 replaces the file and is then deleted, then for i from 2 to 9 each
        // existing slot i is passed to multiply2 with slot i - 1. The reload through loadFile
        // clears the modified flag.
        String fileName = BigDecimalMath.getFileName(edit.filePath);
        String backup = edit.backupDir + "/" + fileName + ".1";
        String path = edit.filePath;
        // Without a .1 backup the file is left as it is, but the remaining slots are still
        // shifted.
        if (BigDecimalMath.isFile2(backup)) {
            BigDecimalMath.deleteFile(path);
            BigDecimalMath.copyFileTo(backup, path);
            BigDecimalMath.deleteFile(backup);
        }
        for (int i = 2; i < 10; i++) {
            String next = edit.backupDir + "/" + fileName + "." + Integer.toString(i);
            if (BigDecimalMath.isFile2(next)) {
                BigDecimalMath.multiply2(next, backup);
            }
            backup = next;
        }
        edit.loadFile();
    }

    /**
     * Clearing also empties the undo history, so undo cannot step back across a save or a reload.
     */
    private void clearModified() {
        if (this.modified) {
            this.modified = false;
            this.saveButton.setVisibility(8);
            if (this.undoManager != null) {
                this.undoManager.history.clear();
                this.updateUndoRedoButtons();
            }
        }
    }

    private void hideHelpTool() {
        this.helpToolBar.setVisibility(8);
    }

    /**
     * Acts only while the keyboard counts as visible, so the search buttons hide the keyboard
     * rather than open it.
     */
    private void toggleKeyboard() {
        if (this.keyboardVisible) {
            ((InputMethodManager)this.getSystemService("input_method")).toggleSoftInput(1, 0);
        }
    }

    /**
     * Counts the existing backups from 1 to 9. It reports when there are none; otherwise it asks
     * for confirmation, showing that count, before calling restoreBackup.
     */
    public final void revertFile() {
        final String fileName = BigDecimalMath.getFileName(this.filePath);
        int n = 0;
        for (int i = 1; i <= 9; ++i) {
            if (BigDecimalMath.isFile2(this.backupDir + "/" + fileName + "." + Integer.toString(i))) {
                ++n;
            }
        }
        AlertDialog.Builder builder;
        if (n <= 0) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("No prior saves available");
            builder.setMessage("There are no prior versions of this file to restore.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int which) {
                    dialogInterface.dismiss();
                }
            });
        }
        else {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("revert: " + BigDecimalMath.getFileName(this.filePath));
            builder.setMessage("Are you sure you want to restore the last save of this Basic source code file?\nThis can not be undone.\n\nPrior saves remaining: " + Integer.toString(n));
            builder.setPositiveButton("revert", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int which) {
                    dialogInterface.dismiss();
                    Edit.restoreBackup(Edit.this);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int which) {
                    dialogInterface.dismiss();
                }
            });
        }
        builder.show();
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        // Only request code 1, the settings screen opened from the menu, is handled; the result
        // code and the data are ignored.
        switch (n) {
        case 1: {
            this.refreshMode();
            break;
        }
        }
    }

    @Override
    public void onClick(final View view) {
        // Each click gives a 15 ms vibration when vibration on touch is enabled.
        if (this.vibrator != null && this.vibrateEnabled) {
            this.vibrator.vibrate(15L);
        }
        switch (view.getId()) {
        // Play shows the hourglass, saves only if the file is modified, and starts the program,
        // which finishes this editor.
        case R.id.bnEditorPlay: {
            this.showBusyIcon(view);
            this.saveFile(false);
            this.runProgram(this.filePath);
            return;
        }
        case R.id.bnEditorSave: {
            this.showBusyIcon(view);
            this.saveFile(true);
            return;
        }
        case R.id.bnEditorUndo: {
            // Undo moves history.size back by one and writes that change's oldText over the range
            // its newText occupies.
            final EditUndoManager manager = this.undoManager;
            final EditUndoManager.ChangeHistory history = manager.history;
            EditUndoManager.TextChange change = null;
            if (history.size != 0) {
                history.size--;
                change = history.changes.get(history.size);
            }
            if (change != null) {
                final Editable text = manager.editText.getText();
                final int start = change.start;
                // Example: a change at 10 with newText "abc" and oldText "x" covers 10 to 13,
                // which becomes "x", and the cursor goes to 11. For a range longer than 20
                // characters, the current cursor position is kept instead.
                final int end = (change.newText != null ? change.newText.length() : 0) + start;
                int selection;
                if (end - start > 20) {
                    selection = manager.editText.getSelectionStart();
                } else if (change.oldText == null) {
                    selection = start;
                } else {
                    selection = change.oldText.length() + start;
                }
                // recordingPaused is true only for this one replace and is cleared right after;
                // the history size was already moved above.
                manager.recordingPaused = true;
                text.replace(start, end, change.oldText);
                manager.recordingPaused = false;
                // Every UnderlineSpan in the text is removed after the replace.
                final UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    text.removeSpan(spans[i]);
                }
                manager.editText.setSelection(selection, selection);
            }
            return;
        }
        case R.id.bnEditorRedo: {
            final EditUndoManager manager = this.undoManager;
            final EditUndoManager.ChangeHistory history = manager.history;
            EditUndoManager.TextChange change = null;
            // Redo is possible while history.size is below the number of recorded changes; it
            // takes the change at that index and moves size forward by one.
            if (history.size != history.changes.size()) {
                change = history.changes.get(history.size);
                history.size++;
            }
            if (change != null) {
                final Editable text = manager.editText.getText();
                final int start = change.start;
                // Mirrors undo: the range that oldText occupies is replaced by newText, and the
                // cursor goes after newText unless the range is longer than 20 characters.
                final int end = (change.oldText != null ? change.oldText.length() : 0) + start;
                int selection;
                if (end - start > 20) {
                    selection = manager.editText.getSelectionStart();
                } else if (change.newText == null) {
                    selection = start;
                } else {
                    selection = change.newText.length() + start;
                }
                manager.recordingPaused = true;
                text.replace(start, end, change.newText);
                manager.recordingPaused = false;
                final UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    text.removeSpan(spans[i]);
                }
                manager.editText.setSelection(selection, selection);
            }
            return;
        }
        case R.id.bnEditorMenu: {
            this.showMenu();
            return;
        }
        case R.id.pbList: {
            this.showBusyIcon(view);
            // Lists every match for the typed prefix. A null result opens no dialog, but the
            // hourglass is still reset after 500 ms.
            final String[] completionsFor = BasicKeywords.completionsFor(this.wordPrefix);
            Edit.topicMatches = completionsFor;
            if (completionsFor == null) {
                return;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final ListView listView = new ListView(this.getApplicationContext());
            listView.setAdapter(new TopicListAdapter(this, Edit.topicMatches));
            builder.setView(listView);
            listView.setOnItemClickListener(new TopicListItemClick(this));
            (Edit.topicDialog = builder.create()).show();
            return;
        }
        case R.id.pbSearch: {
            this.showBusyIcon(view);
            final Intent intent = new Intent(this.context, Reference.class);
            // Looks up the help page for the full keyword, prefix plus suffix. The Reference
            // screen opens even when no page matches, just without a page extra.
            final String helpPage = BasicKeywords.getHelpPage(this.wordPrefix + this.wordSuffix);
            if (helpPage.length() > 0) {
                intent.putExtra("com.velritix.basic.PAGE", this.referenceDir + "/" + helpPage);
            }
            this.startActivity(intent);
            return;
        }
        case R.id.tvHelpText: {
            // Tapping the help text inserts the current suggestion.
            this.completeWord(this.completion);
            return;
        }
        case R.id.bnEditorPrev: {
            this.toggleKeyboard();
            String word = this.searchInput.getText().toString().trim();
            if (word.length() > 0) {
                String s;
                if (Edit.matchCase) {
                    s = this.editor.getText().toString();
                }
                else {
                    word = word.toLowerCase(Locale.US);
                    s = this.editor.getText().toString().toLowerCase(Locale.US);
                }
                // With focus, the backward search starts at the selection start, so Prev skips the
                // selected match; unlike Next, the search word is trimmed first.
                int selectionStart = this.editor.getSelectionStart();
                if (!this.editor.hasFocus()) {
                    selectionStart = this.editor.getSelectionEnd();
                }
                if (!this.findBackward(s, word, selectionStart)) {
                    Toast.makeText(this.context, this.getResources().getString(R.string.no_occurrences), 1).show();
                }
            }
            return;
        }
        case R.id.bnEditorNext: {
            this.toggleKeyboard();
            this.findNext();
            return;
        }
        case R.id.bnEditorReplace: {
            this.toggleKeyboard();
            // Overwrites whatever is selected, selects the inserted text, and then findNext
            // continues from there; with no selection it only searches.
            final int selectionStart2 = this.editor.getSelectionStart();
            final int selectionEnd = this.editor.getSelectionEnd();
            if (selectionEnd > selectionStart2) {
                final String replacement = this.replaceInput.getText().toString();
                this.editor.setText(replaceRange(this.editor.getText().toString(), selectionStart2, selectionEnd, replacement));
                this.editor.setSelection(selectionStart2, replacement.length() + selectionStart2);
            }
            this.findNext();
            return;
        }
        case R.id.bnEditorReplaceAll: {
            this.toggleKeyboard();
            this.replaceAll();
            return;
        }
        default: {
            return;
        }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(final Bundle bundle) {
        // The base folder for the reference pages, the backups and the compiled .iCode files comes
        // from Settings.getStorageDir.
        super.onCreate(bundle);
        this.setContentView(R.layout.edit);
        this.context = this;
        final String s = Settings.getStorageDir(this.context) + "/Velritix.Basic";
        this.referenceDir = s + "/Reference";
        this.backupDir = s + "/Backup";
        this.iCodeDir = s + "/iCode";
        this.vibrator = (Vibrator)this.getSystemService("vibrator");
        this.vibrateEnabled = Settings.isVibrateOnTouch(this.context);
        // In search or replace mode, a touch returns to default mode and is consumed. 100 ms later
        // the saved selection, if any, is selected again and then zeroed, so it is applied only
        // once.
        this.touchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (Edit.this.mode == 0) {
                    return false;
                }
                Edit.this.showDefaultMode();
                if (Edit.savedSelectionStart > 0 || Edit.savedSelectionEnd > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (Edit.savedSelectionStart < 0 || Edit.savedSelectionEnd < 0) {
                                return;
                            }
                            Edit.this.editor.clearFocus();
                            Edit.this.editor.requestFocus();
                            Edit.this.editor.setSelection(Edit.savedSelectionStart, Edit.savedSelectionEnd);
                            Edit.savedSelectionStart = 0;
                            Edit.savedSelectionEnd = 0;
                        }
                    }, 100L);
                }
                return true;
            }
        };
        // Both fields refer to the same ColorSettings object.
        this.colorScheme = new ColorSettings(this.context);
        this.colorSettings = this.colorScheme;
        this.defaultControls = (RelativeLayout)this.findViewById(R.id.editorDefaultControls);
        this.playButton = (ImageButton)this.findViewById(R.id.bnEditorPlay);
        this.undoButton = (ImageButton)this.findViewById(R.id.bnEditorUndo);
        this.fileNameLabel = (TextView)this.findViewById(R.id.tvEditorFileName);
        this.redoButton = (ImageButton)this.findViewById(R.id.bnEditorRedo);
        this.saveButton = (ImageButton)this.findViewById(R.id.bnEditorSave);
        this.menuButton = (ImageButton)this.findViewById(R.id.bnEditorMenu);
        this.playButton.setOnClickListener(this);
        this.undoButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.redoButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        this.scroller = (ScrollViewEx)this.findViewById(R.id.svEditorScroller);
        this.scroller.setSmoothScrollingEnabled(true);
        (this.editor = (EditTextEx)this.findViewById(R.id.etEditor)).setScroller(this.scroller);
        // Every scroll change schedules a highlight pass on the editor.
        this.scroller.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                Edit.this.editor.scheduleHighlight();
            }
        });
        this.editor.setInputType(131217);
        // Text, selection and focus changes go to listener classes that receive this Edit.
        this.editor.addTextChangedListener(new EditorTextWatcher(this));
        this.editor.setOnSelectionChangedListener(new EditorSelectionListener(this));
        this.editor.setOnFocusChangeListener(new EditorFocusListener(this));
        this.applyEditorTheme();
        this.helpToolBar = (RelativeLayout)this.findViewById(R.id.editorHelpTool);
        this.helpText = (TextViewFast)this.findViewById(R.id.tvHelpText);
        this.listButton = (ImageButton)this.findViewById(R.id.pbList);
        this.searchButton = (ImageButton)this.findViewById(R.id.pbSearch);
        this.helpText.setOnClickListener(this);
        this.listButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.searchInputLayout = (LinearLayout)this.findViewById(R.id.editorSearchReplaceInput);
        (this.searchInput = (EditText)this.findViewById(R.id.etSearchInput)).setInputType(145);
        (this.replaceInput = (EditText)this.findViewById(R.id.etReplaceInput)).setInputType(145);
        this.searchControls = (LinearLayout)this.findViewById(R.id.editorSearchReplaceControls);
        (this.prevButton = (Button)this.findViewById(R.id.bnEditorPrev)).setOnClickListener(this);
        (this.nextButton = (Button)this.findViewById(R.id.bnEditorNext)).setOnClickListener(this);
        (this.replaceButton = (Button)this.findViewById(R.id.bnEditorReplace)).setOnClickListener(this);
        (this.replaceAllButton = (Button)this.findViewById(R.id.bnEditorReplaceAll)).setOnClickListener(this);
        (this.matchCaseBox = (CheckBox)this.findViewById(R.id.cbEditorMatchCase)).setOnCheckedChangeListener(new MatchCaseListener(this));
        (this.wholeWordsBox = (CheckBox)this.findViewById(R.id.cbEditorWholeWords)).setOnCheckedChangeListener(new WholeWordsListener(this));
        // Layout changes reach EditLayoutListener. The tracking fields are reset just after, so
        // the next layout seen records a new base.
        this.activityRoot = this.findViewById(R.id.activityRoot);
        this.activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new EditLayoutListener(this));
        this.baseLayoutHeight = 0;
        this.lastLayoutHeight = 0;
        this.keyboardShown = false;
        this.abandoning = false;
        // Without a file name extra, or for a compiled .iCode file, the Activity finishes before
        // loading anything.
        if ((this.filePath = this.getIntent().getStringExtra("com.velritix.basic.FILENAME.dot657jkrf3ukjfu9643fgji974jlk9tfge5yjri6")) == null) {
            this.finish();
            return;
        }
        if (BigDecimalMath.getExtension(this.filePath).equalsIgnoreCase("iCode")) {
            this.finish();
            return;
        }
        this.showDefaultMode();
        this.loadFile();
        // The undo manager is created only after loadFile has set the initial text.
        this.undoManager = new EditUndoManager(this.editor);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Shows the custom menu dialog; returning false keeps the system options menu from
        // opening.
        this.showMenu();
        return false;
    }

    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // For the back key (code 4): with the keyboard up, the default handling runs. In search or
        // replace mode, back returns to default mode and is consumed. Otherwise the file is saved
        // if modified before the default handling runs.
        if (n == 4) {
            if (this.keyboardVisible) {
                return super.onKeyDown(n, keyEvent);
            }
            if (this.mode != 0) {
                this.showDefaultMode();
                return true;
            }
            this.saveFile(false);
        }
        return super.onKeyDown(n, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause saves if the file is modified and not being abandoned; abandoning is then
        // cleared, so later pauses save again.
        this.saveFile(false);
        this.abandoning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the theme and editor settings, which the Settings screen may have changed.
        this.applyEditorTheme();
    }

    /**
     * Each row shows a color swatch from colorScheme next to a display name; names and keys are
     * parallel arrays indexed by the same position.
     */
    private final class ColorSettingsAdapter extends ArrayAdapter<String>
    {
        private String[] names;
        private String[] keys;

        public ColorSettingsAdapter(final Context context, final String[] names, final String[] keys) {
            super(context, R.layout.color_settings_row, R.id.tvColorName, names);
            this.names = names;
            this.keys = keys;
        }

        @Override
        public final View getView(final int n, final View view, final ViewGroup viewGroup) {
            View inflate;
            // A recycled row view is reused, and only new rows are inflated.
            if (view == null) {
                inflate = ((LayoutInflater) Edit.this.getSystemService("layout_inflater")).inflate(R.layout.color_settings_row, null);
            }
            else {
                inflate = view;
            }
            ((ImageView)inflate.findViewById(R.id.bnPickColor)).setBackgroundColor(Edit.this.colorScheme.getColor(this.keys[n]));
            final TextView textView = (TextView)inflate.findViewById(R.id.tvColorName);
            textView.setText(this.names[n]);
            textView.setTextColor(-16711936);
            return inflate;
        }
    }

    /**
     * Rows for the main menu, with text size 20 and centered text.
     */
    private final class MenuAdapter extends ArrayAdapter<String>
    {
        private String[] items;

        public MenuAdapter(final Context context, final String[] array) {
            super(context, R.layout.menulistrow, R.id.tvMenuRowText, array);
            this.items = array;
        }

        @Override
        public final View getView(final int n, final View view, final ViewGroup viewGroup) {
            View inflate;
            if (view == null) {
                inflate = ((LayoutInflater) Edit.this.getSystemService("layout_inflater")).inflate(R.layout.menulistrow, null);
            }
            else {
                inflate = view;
            }
            final TextView textView = (TextView)inflate.findViewById(R.id.tvMenuRowText);
            textView.setText(this.items[n]);
            textView.setTextSize(20.0f);
            textView.setGravity(17);
            textView.setTextColor(-16711936);
            return inflate;
        }
    }

    /**
     * Rows for the keyword topic list; they differ from MenuAdapter only in text size 18 and
     * gravity.
     */
    private final class TopicListAdapter extends ArrayAdapter<String>
    {
        private String[] items;

        public TopicListAdapter(final Context context, final String[] array) {
            super(context, R.layout.menulistrow, R.id.tvMenuRowText, array);
            this.items = array;
        }

        @Override
        public final View getView(final int n, final View view, final ViewGroup viewGroup) {
            View inflate;
            if (view == null) {
                inflate = ((LayoutInflater) Edit.this.getSystemService("layout_inflater")).inflate(R.layout.menulistrow, null);
            }
            else {
                inflate = view;
            }
            final TextView textView = (TextView)inflate.findViewById(R.id.tvMenuRowText);
            textView.setText(this.items[n]);
            textView.setTextSize(18.0f);
            textView.setGravity(3);
            textView.setTextColor(-16711936);
            return inflate;
        }
    }
}
