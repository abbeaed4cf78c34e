package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velritix.basic.Console;
import com.velritix.basiccore.Utility.Interpreter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ControlFlowTest {

    static String screen(String program, String... input) throws Exception {
        return BasicRun.screen(program, input).replace("\r", "");
    }

    /** The dialogs of a run that ends with an error (the error dialog's colour file, read back, breaks a second one). */
    static String errors(String program) throws Exception {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "ColorSettings.cfg").delete();
        return String.join("\n", BasicRun.run(program).dialogs).replace("\r", "");
    }

    /** Runs the program in BasicActivity; each step acts on the activity once the program waits. */
    @SafeVarargs
    static String drive(String program, Consumer<ActivityController<BasicActivity>>... steps) throws Exception {
        File file = new File(Files.createTempDirectory("bas").toFile(), "prog.bas");
        Files.write(file.toPath(), program.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(Console.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasicActivity.class);
        intent.putExtra(BasicHost.FILENAME, file.getAbsolutePath());
        intent.putExtra("start_program", "yes");
        ActivityController<BasicActivity> activity = Robolectric.buildActivity(BasicActivity.class, intent).setup();
        for (Consumer<ActivityController<BasicActivity>> step : steps) {
            settle();
            step.accept(activity);
        }
        settle();
        return BasicHost.screenText(activity.get()).replace("\r", "");
    }

    /** Idles the main looper until the program ends or waits past its first line (twice at the same place). */
    static void settle() throws Exception {
        int at = -1;
        for (int i = 0; i < 400; i++) {
            BasicHost.idle(100);
            Interpreter runtime = BasicHost.runtime();
            if (runtime == null || !runtime.isRunning()) break;
            int now = runtime.isWaiting() && runtime.getLine() > 0 ? runtime.getLine() * 1000 + runtime.getStatement() : -1;
            if (now >= 0 && now == at) break;
            at = now;
        }
        BasicHost.idle(300);
    }

    static void key(ActivityController<BasicActivity> activity, int code) {
        activity.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void decisions() throws Exception {
        assertEquals("three\nnot nine\none-line\ncelse\nab\n10 no\n", screen(
                "x = 3\nIf x = 1 Then\nPrint \"one\"\nElseIf x = 2 Then\nPrint \"two\"\nElseIf x = 3 Then\nPrint \"three\"\n"
                + "Else\nPrint \"other\"\nEndif\nIf x = 9 Then\nPrint \"nine\"\nElse\nPrint \"not nine\"\nEndif\n"
                + "If x > 2 Then Print \"one-line\"\nIf x > 5 Then Print \"never\"\n"
                + "Select x * 2\nCase 1, 2\nPrint \"c12\"\nCase Else\nPrint \"celse\"\nEnd Select\n"
                + "Select Case \"b\"\nCase \"a\", \"b\"\nPrint \"ab\"\nEnd Select\nSelect x\nCase 7\nPrint \"c7\"\nEnd Select\n"
                + "Print iif(x > 0 ? 10 : 20); \" \"; iif$((x = 1) ? \"yes\" : \"no\")\n"));
    }

    @Test
    public void loops() throws Exception {
        assertEquals("5 2 8 10 12\n3 5\n345\n321\n", screen(
                "x = 0\nDo While x < 5\nx = x + 1\nLoop\nPrint x; \" \";\nDo\nx = x - 1\nLoop Until x < 3\nPrint x; \" \";\n"
                + "Do Until x > 6\nx += 2\nLoop\nPrint x; \" \";\nDo\nx++\nLoop While x < 10\nPrint x; \" \";\n"
                + "While x < 12\nx++\nLoop\nPrint x\n"
                + "For i = 1 To 10\nIf i = 3 Then Exit For\nNext i\nn = 0\nDo\nn = n + 1\nIf n > 4 Then Exit Do\nLoop\nPrint i; \" \"; n\n"
                + "For i = 1 To 5\nIf i < 3 Then Continue\nPrint i;\nNext i\nPrint\nFor i = 3 To 1 Step -1\nPrint i;\nNext\nPrint\n"
                + "For i = 5 To 1\nPrint \"never\"\nNext i\n"));
    }

    @Test
    public void jumps() throws Exception {
        assertEquals("B\ns3\nline 100\nsub\nback\n", screen(
                "x = 2\nOn x Goto a, b\na:\nPrint \"A\"\nb:\nPrint \"B\"\nOn 3 Gosub s1, s2, s3\nOn 5 Goto a\n"
                + "Goto 100\nPrint \"skipped\"\n100 Print \"line 100\"\nGosub s\nPrint \"back\"\nEnd\n"
                + "s1:\nPrint \"s1\"\nReturn\ns2:\nReturn\ns3:\nPrint \"s3\"\nReturn\ns:\nPrint \"sub\"\nReturn\n"));
    }

    @Test
    public void subs() throws Exception {
        assertEquals("2 hi!\n2\n120\ng=42 local=0\n3\n", screen(
                "Sub addOne(a, b$)\na = a + 1\nb$ = b$ + \"!\"\nlocal = 7\nEnd Sub\n"
                + "Sub fact(n)\nIf n <= 1 Then Return 1\nReturn n * fact(n - 1)\nEnd Sub\n"
                + "Sub show()\nPrint \"g=\"; g; \" local=\"; local\nEnd Sub\n"
                + "x = 1\ns$ = \"hi\"\naddOne(x, s$)\nPrint x; \" \"; s$\naddOne(x + 5, s$)\nPrint x\nPrint fact(5)\n"
                + "g = 42\nGlobal g\nshow()\nConst k = 3\nPrint k\n"));
    }

    @Test
    public void variablesAndOperators() throws Exception {
        assertEquals("7 3\n1 0 1 0\n1 0 0 1\n3 12 2 abcd 3\n1\u2007\u20070\u2007\u20071\n1 8 3.5\n0\n", screen(
                "Var Int m\nm = 7.8\nPrint m; \" \"; Int(3.7)\nPrint True; \" \"; False; \" \"; On; \" \"; Off\n"
                + "Print Not 0; \" \"; 1 And 0; \" \"; Not 1; \" \"; 1 Or 0\n"
                + "w = 5\nw -= 2\nPrint w; \" \";\nw *= 4\nPrint w; \" \";\nw /= 6\nPrint w; \" \";\ns$ = \"ab\"\ns$ += \"cd\"\nPrint s$; \" \";\n"
                + "w++\nPrint w\nPrint 3 > 2, 2 >= 3, 1 <> 2\nPrint 7 Mod 3; \" \"; 2 ^ 3; \" \"; 7 / 2\nRecycle w\nPrint w\n"));
    }

    @Test
    public void eventSubsAndWait() throws Exception {
        String screen = drive("Sub onKey(code, ch)\nPrint \"key \"; code; \" \"; ch\nEnd Sub\nSub onBack()\nPrint \"back\"\nEnd Sub\n"
                + "Sub onTouch(a, i, x, y)\nPrint \"touch \"; a; \" \"; x\nEnd Sub\nSub onPause()\nPrint \"pause\"\nEnd Sub\n"
                + "Sub onResume()\nPrint \"resume\"\nEnd Sub\nSetOnKeySub onKey()\nSetOnBackButtonSub onBack()\nSetOnTouchSub onTouch()\n"
                + "SetOnPauseSub onPause()\nSetOnResumeSub onResume()\nPrint \"ready\"\n"
                + "For i = 1 To 5\nWait 60000\nNext i\nSetOnKeySub Off\nPrint \"end\"\n",
                a -> key(a, KeyEvent.KEYCODE_A),
                a -> key(a, KeyEvent.KEYCODE_BACK),
                a -> {
                    long t = SystemClock.uptimeMillis();
                    a.get().findViewById(R.id.tvScreenWrap).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
                },
                a -> a.pause(),
                a -> a.resume());
        assertEquals("ready\nkey 29 97\nback\ntouch 0 10\npause\nresume\nend\n", screen);
    }

    @Test
    public void endStopExitAndRun() throws Exception {
        File dir = Files.createTempDirectory("run").toFile();
        Files.write(new File(dir, "second.bas").toPath(), "Print \"second \"; x\nExit\nPrint \"no\"\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "first.bas").toPath(), "x = 5\nRun \"second.bas\"\nPrint \"no\"\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("second 0\n", BasicHost.runProgram(new File(dir, "first.bas").getAbsolutePath(), new String[0], 60).screen.replace("\r", ""));
        assertEquals("a\nb\n", screen("Print \"a\"\nIf 1 Then End\nPrint \"no\"\n") + screen("Print \"b\"\nStop\nPrint \"no\"\n"));
    }

    @Test
    public void runtimeErrorsShowTheirMessageAndLine() throws Exception {
        String[][] cases = {   // program, message, the failing line as shown, its index
            { "Print 1\nReturn\n", "ERR_RETURNNOGOSUB", "Return", "1" },
            { "For i = 1 To 2\nL:\nNext i\nGoto L\n", "ERR_NEXT_MISSING_FOR", "NEXT", "1" },
            { "x = 1\nExit For\n", "ERR_BREAK_NO_LOOP", "Exit For", "1" },
            { "Const k = 1\nRecycle k\n", "ERR_CANTRECYCLECONST", "Recycle k", "1" },
            { "Sub k(a)\nEnd Sub\nSetOnKeySub k()\n", "ERR_INVALIDIRQPARAMS", "SetOnKeySub k()", "2" },
            { "Run \"nothere.bas\"\n", "error_source_not_found", "Run \"nothere.bas\"", "0" },
            { "Do\nx = 1\n", "ERR_DO_MISSING_LOOP", "Do", "0" },
        };
        for (String[] c : cases) {
            String dialogs = errors(c[0]);
            assertTrue(dialogs, dialogs.contains(EngineCoreTest.ERR(c[1])) && dialogs.contains("\n" + c[2] + "\n") && dialogs.contains("\u2045" + c[3] + "\u2046"));
        }
    }
}
