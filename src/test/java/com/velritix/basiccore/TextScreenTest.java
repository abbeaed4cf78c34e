package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextScreenTest {

    @Test
    public void printFormats() throws Exception {
        assertEquals("1\u2007\u20072 3\nno newline same\n00012 3.14 0.666666666667\n", ControlFlowTest.screen(
                "Print 1, 2; \" \"; 3\nPrint \"no newline\";\nPrint \" same\"\n"
                + "PadDigits 5\nPrint 12; \" \";\nPadDigits\nFixDecimal 2\nPrint 3.14159; \" \";\nFixDecimal\nPrint 2 / 3\n"));
    }

    @Test
    public void clsInputAndEdit() throws Exception {
        assertEquals("after cls\nBob42\nBobX\n", ControlFlowTest.screen(
                "Print \"before cls\"\nCLS\nPrint \"after cls\"\nInput \"Name?\", n$\nInput x\nPrint n$; x * 2\n"
                + "Edit \"Change\", n$\nPrint n$\n", "Bob", "21", "X"));
    }

    @Test
    public void inputAndEditWithoutAVariableStopWithAnError() throws Exception {
        String input = ControlFlowTest.errors("Input\n");
        assertTrue(input, input.contains(EngineCoreTest.ERR("ERR_EXPECTING_VARIABLE")) && input.contains("\nInput\n"));
        String edit = ControlFlowTest.errors("Edit\n");
        assertTrue(edit, edit.contains(EngineCoreTest.ERR("ERR_EXPECTING_VARIABLE")) && edit.contains("\nEdit\n"));
    }

    @Test
    public void inputKeyTakesOneKeyIntoAString() throws Exception {
        assertEquals("wait\n[q]\n", ControlFlowTest.drive("Print \"wait\"\nInputKey k$\nPrint \"[\"; k$; \"]\"\n",
                a -> ControlFlowTest.key(a, KeyEvent.KEYCODE_Q)));
        String dialogs = ControlFlowTest.errors("x = 1\nInputKey x\n");
        assertTrue(dialogs, dialogs.contains(EngineCoreTest.ERR("ERR_TYPEMISMATCH")) && dialogs.contains("\nInputKey x\n"));
    }

    @Test
    public void dialogPopupAndWaitAreAnsweredByTheirButtons() throws Exception {
        assertEquals("ok\nsure\nwaited\ncontinued\n", ControlFlowTest.screen(
                "Dialog \"Title\", \"Message\"\nPrint \"ok\"\nDialog \"T\", \"M\", \"Sure\"\nPrint \"sure\"\nPopup \"toast!\"\n"
                + "Wait 100\nPrint \"waited\"\nWait \"Go on\"\nPrint \"continued\"\n", "OK", "Sure", "Go on"));
        assertEquals("toast!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waitShowsTheButtonsOfAnArray() throws Exception {
        assertEquals("1\nThree\n", ControlFlowTest.screen("Dim b$(2) = {\"One\", \"Two\", \"Three\"}\n"
                + "Wait b$(), a\nPrint a\nWait b$(), a$\nPrint a$\n", "Two", "Three"));
    }

    @Test
    public void textAttributesProgressAndDevice() throws Exception {
        final View[] views = new View[4];
        final String[] state = new String[1];
        ControlFlowTest.drive("TextSize 24\nTextColorRGBA 0, 0, 255\nTextColor 100, 0, 0, 50\nTextColorARGBA 1, 2, 3, 4\n"
                + "TextAlign 1\nTextMono On\nTextWrap Off\nHideSKB\nProgress 0.25\nVibrate 100\nWakeLock On\n"
                + "Print GetFreeMem() > 0\nInputKey k$\n",
                a -> {
                    BasicActivity activity = a.get();
                    TextView text = activity.findViewById(R.id.tvScreenNoWrap);
                    ProgressBar bar = activity.findViewById(R.id.pbProgress);
                    state[0] = text.isShown() + " " + text.getTextSize() + " " + Integer.toHexString(text.getCurrentTextColor())
                            + " " + (text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) + " " + (text.getTypeface() == Typeface.MONOSPACE)
                            + " " + bar.isShown() + " " + bar.getProgress() + " " + text.getText()
                            + " " + shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds()
                            + " " + ShadowPowerManager.getLatestWakeLock().isHeld();
                    ControlFlowTest.key(a, KeyEvent.KEYCODE_A);
                });
        assertEquals("true 24.0 7ffe0000 " + Gravity.RIGHT + " true true 2500 1\n 100 true", state[0]);
    }

    @Test
    public void textScreenErrors() throws Exception {
        String[][] cases = {
            { "TextAlign 5\n", "ERR_INVALIDTEXTALIGN" },
            { "TextColor 200, 0, 0\n", "ERR_INVALIDTEXTCOLORVALUE" },
            { "Wait 0\n", "ERR_WAITDELAYBAD" },
            { "Popup \"x\", 3\n", "ERR_POPUPDELAYBAD" },
            { "Vibrate 0\n", "ERR_INVALIDVIBRATETIME" },
        };
        for (String[] c : cases) {
            String dialogs = ControlFlowTest.errors(c[0]);
            assertTrue(dialogs, dialogs.contains(EngineCoreTest.ERR(c[1])) && dialogs.contains("\n" + c[0]));
        }
    }
}
