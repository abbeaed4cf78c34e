package com.velritix.basiccore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velritix.basic.Console;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The program's start from the command line (README): Robolectric is the Android host here.
 *   mvn -q test -Dtest=BasicHost -Dbas=prog.bas [-Dinput="first|second"] [-Dpng=screen.png] [-Dtimeout=60]
 *   mvn -q test -Dtest=BasicHost -Dconsole=true
 * Opens the launcher (Console, which prepares the program folder), starts BasicActivity with the
 * FILENAME and start_program extras, idles the main looper until the program ends, answers INPUT
 * from the input property (an answer that is the text of a shown button or list item clicks it:
 * DIALOG, LIST, WAIT), then prints the text screen and any dialog, and saves the graphics
 * screen as a PNG when the program showed it. With -Dconsole it prints what the launcher lists.
 * It also plays the parts Robolectric leaves out: the HTML screen's page loads finish, and its form
 * is submitted with the next input line as the form data; an app started for a result (the mail
 * app...) comes back at once without a result. Both are printed.
 * Not a test: surefire's default includes leave it out; BasicRun uses it for the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicHost {
    static final String FILENAME = "com.velritix.basic.FILENAME.dot657jkrf3ukjfu9643fgji974jlk9tfge5yjri6";

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("console")) {
            System.out.println(listConsole());
            return;
        }
        if (Boolean.getBoolean("devices")) Devices.attach();
        String bas = System.getProperty("bas");
        String input = System.getProperty("input", "");
        Result result = runProgram(new File(bas).getAbsolutePath(), input.isEmpty() ? new String[0] : input.split("\\|", -1),
                Integer.getInteger("timeout", 60));
        System.out.print(result.screen);
        for (String dialog : result.dialogs) System.out.println(dialog);
        for (String page : result.pages) System.out.println("[html page] " + page);
        for (Intent started : result.started) System.out.println("[started] " + describe(started));
        if (Boolean.getBoolean("devices")) System.out.print(Devices.received());
        if (result.graphics != null) {
            String png = System.getProperty("png", "screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                result.graphics.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[graphics screen saved to " + png + "]");
        }
    }

    /** What a run left on the screen. */
    public static class Result {
        public String screen = "";
        public final java.util.List<String> dialogs = new java.util.ArrayList<>();
        public final java.util.List<String> pages = new java.util.ArrayList<>();
        public final java.util.List<Intent> started = new java.util.ArrayList<>();
        public Bitmap graphics;
        public BasicActivity activity;
    }

    /** Opens the launcher and returns the entries it lists, one a line. */
    public static String listConsole() {
        Console console = Robolectric.buildActivity(Console.class).setup().get();
        idle(200);
        StringBuilder list = new StringBuilder();
        for (View view : views(console.getWindow().getDecorView())) {
            if (view instanceof ListView) {
                ListView lv = (ListView) view;
                for (int i = 0; i < lv.getAdapter().getCount(); i++) list.append(lv.getAdapter().getItem(i)).append('\n');
            }
        }
        return list.toString();
    }

    /** Runs the program through the launcher and the runner; input lines answer INPUT in turn. */
    public static Result runProgram(String path, String[] input, int timeoutSeconds) throws Exception {
        ActivityController<Console> console = Robolectric.buildActivity(Console.class).setup();
        idle(100);
        Intent intent = new Intent(console.get(), BasicActivity.class);
        intent.putExtra(FILENAME, path);
        intent.putExtra("start_program", "yes");
        return runIntent(intent, input, timeoutSeconds);
    }

    /** Starts BasicActivity with the intent and drives it until the program ends. */
    public static Result runIntent(Intent intent, String[] input, int timeoutSeconds) throws Exception {
        ArrayDeque<String> answers = new ArrayDeque<>(Arrays.asList(input));
        int earlierDialogs = ShadowDialog.getShownDialogs().size();
        BasicActivity activity = Robolectric.buildActivity(BasicActivity.class, intent).setup().get();
        Result result = new Result();
        result.activity = activity;
        long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
        int quiet = 0;
        Dialog answered = null;
        while (System.currentTimeMillis() < deadline && quiet < 10) {
            idle(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // the user answers once the program waits for it (an answer before that would race the run thread)
            boolean waits = runtime() == null || !runtime().isRunning() || runtime().isWaiting();
            if (waits && dialog != null && dialog != answered && dialog.isShowing() && !answers.isEmpty()) {
                EditText field = first(dialog.getWindow().getDecorView(), EditText.class);
                if (field != null) {
                    answered = dialog;
                    field.append(answers.poll() + "\n");
                    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                } else if (click(dialog.getWindow().getDecorView(), answers.peek())) {
                    answered = dialog;
                    answers.poll();
                }
            } else if (waits && !answers.isEmpty() && click(activity.getWindow().getDecorView(), answers.peek())) {
                answers.poll();
            }
            answerWebView(activity, answers, result);
            ShadowActivity.IntentForResult request = (!Devices.attached && runtime() != null && runtime().isPaused()) ? shadowOf(activity).getNextStartedActivityForResult() : null;
            if (request != null) {
                result.started.add(request.intent);
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            }
            Interpreter runtime = runtime();
            quiet = (runtime == null || !runtime.isRunning()) ? quiet + 1 : 0;
        }
        Interpreter runtime = runtime();
        if (runtime != null && runtime.isRunning()) runtime.stopProgram();
        idle(200);
        result.screen = screenText(activity);
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(Math.min(earlierDialogs, shown.size()), shown.size())) {
            if (dialog.isShowing()) result.dialogs.add(dialogText(dialog));
        }
        if (activity.isGraphicsMode() && GraphicsView.isReady()) {
            result.graphics = GraphicsView.captureRegion(0, 0, (float) GraphicsView.getScaledMaxX(), (float) GraphicsView.getScaledMaxY());
        }
        return result;
    }

    /** The last page loads the host finished (Robolectric's WebView keeps only the last url and the last data). */
    private static String finishedUrl = null;
    private static ShadowWebView.LoadData finishedData = null;

    /**
     * Plays the WebView: a new page load (url or data) finishes, as a real WebView reports it; when the
     * program then waits (HtmlInput) and an input line is left, the page's form is submitted through the
     * bridge that raw/forminjectcode installs, with the page as the action and the line as the form data.
     */
    static void answerWebView(BasicActivity activity, ArrayDeque<String> answers, Result result) throws Exception {
        WebView view = activity.isHtmlMode() ? first(activity.getWindow().getDecorView(), WebView.class) : null;
        if (view == null) return;
        ShadowWebView web = shadowOf(view);
        String page = null;
        if (web.getLastLoadedUrl() != null && web.getLastLoadedUrl() != finishedUrl) {
            finishedUrl = web.getLastLoadedUrl();
            if (!finishedUrl.startsWith("javascript:")) page = finishedUrl;
        }
        if (web.getLastLoadData() != null && web.getLastLoadData() != finishedData) {
            finishedData = web.getLastLoadData();
            page = "data:" + finishedData.data;
        }
        if (page != null) {
            result.pages.add(page);
            web.getWebViewClient().onPageFinished(view, page);
        } else if (!answers.isEmpty() && !result.pages.isEmpty() && runtime() != null && runtime().isPaused()) {
            ((BasicActivity.FormDataInterface) web.getJavascriptInterface("Velritix_Intercept"))
                    .processFormData("FORM", result.pages.get(result.pages.size() - 1), answers.poll());
        }
    }

    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                text.append(' ').append(key.replace("android.intent.extra.", "")).append('=')
                    .append(value instanceof String[] ? Arrays.toString((String[]) value) : String.valueOf(value));
            }
        }
        return text.toString();
    }

    /** The interpreter the runner holds. */
    public static Interpreter runtime() throws Exception {
        Field field = BasicActivity.class.getDeclaredField("runtime");
        field.setAccessible(true);
        return (Interpreter) field.get(null);
    }

    /** Lets the main looper run for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try { Thread.sleep(Math.min(millis, 20)); } catch (InterruptedException ignored) {}
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown button or list item whose text is the answer (DIALOG, LIST, the WAIT buttons). */
    static boolean click(View root, String answer) {
        for (View view : views(root)) {
            if (view instanceof android.widget.Button && view.isShown() && answer.equals(((TextView) view).getText().toString())) return view.performClick();
            if (view instanceof ListView && view.isShown()) {
                ListView list = (ListView) view;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (answer.equals(String.valueOf(list.getAdapter().getItem(i)))) return list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        return false;
    }

    static String screenText(Activity activity) {
        for (int id : new int[] { R.id.tvScreenWrap, R.id.tvScreenNoWrap }) {
            TextView view = activity.findViewById(id);
            if (view != null && view.isShown()) return view.getText().toString();
        }
        return "";
    }

    static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder("[dialog]");
        for (View view : views(dialog.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                text.append('\n').append(((TextView) view).getText());
            }
        }
        return text.toString();
    }

    static java.util.List<View> views(View root) {
        java.util.List<View> all = new java.util.ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int j = 0; j < group.getChildCount(); j++) all.add(group.getChildAt(j));
            }
        }
        return all;
    }

    static <T extends View> T first(View root, Class<T> type) {
        for (View view : views(root)) if (type.isInstance(view)) return type.cast(view);
        return null;
    }
}
