package com.velritix.basiccore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start from the command line (README): Robolectric is the Android host here.
 *   mvn -q test -Dtest=BasicHost -Dbas=prog.bas [-Dinput="first|second"] [-Dpng=screen.png] [-Dtimeout=60]
 *   mvn -q test -Dtest=BasicHost -Dconsole=true
 * Opens the launcher (Console, which prepares the program folder), starts BasicActivity with the
 * FILENAME and start_program extras, idles the main looper until the program ends, answers INPUT
 * from the input property, then prints the text screen and any dialog, and saves the graphics
 * screen as a PNG when the program showed it. With -Dconsole it prints what the launcher lists.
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
        BasicActivity activity = Robolectric.buildActivity(BasicActivity.class, intent).setup().get();
        Result result = new Result();
        result.activity = activity;
        long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
        int quiet = 0;
        Dialog answered = null;
        while (System.currentTimeMillis() < deadline && quiet < 10) {
            idle(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing() && !answers.isEmpty()) {
                EditText field = first(dialog.getWindow().getDecorView(), EditText.class);
                if (field != null) {
                    answered = dialog;
                    field.append(answers.poll() + "\n");
                }
            }
            Interpreter runtime = runtime();
            quiet = (runtime == null || !runtime.isRunning()) ? quiet + 1 : 0;
        }
        Interpreter runtime = runtime();
        if (runtime != null && runtime.isRunning()) runtime.stopProgram();
        idle(200);
        result.screen = screenText(activity);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) result.dialogs.add(dialogText(dialog));
        }
        if (activity.isGraphicsMode() && GraphicsView.isReady()) {
            result.graphics = GraphicsView.captureRegion(0, 0, (float) GraphicsView.getScaledMaxX(), (float) GraphicsView.getScaledMaxY());
        }
        return result;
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
