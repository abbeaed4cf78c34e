package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineCoreTest {
    static String ERR(String name) throws Exception {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.class.getField(name).getInt(null));
    }

    @Test
    public void printsAndLoops() throws Exception {
        String screen = BasicRun.screen("Print \"Hello\"\nFor i = 1 To 3 Step 1\nPrint i * 2 + 1\nNext i\nEnd\n");
        assertEquals("Hello\n3\n5\n7\n", screen.replace("\r", ""));
    }

    @Test
    public void reportsASyntaxErrorWithItsLine() throws Exception {
        BasicHost.Result result = BasicRun.run("Print 1\nNext\n");
        String dialogs = String.join("\n", result.dialogs);
        assertTrue(dialogs, dialogs.contains(ERR("compile_error")) && dialogs.contains(ERR("ERR_NEXT_MISSING_FOR")));
        assertTrue(dialogs, dialogs.contains("2: Next"));
    }

    @Test
    public void reportsASubParameterNamedAfterAConstant() throws Exception {
        String dialogs = String.join("\n", BasicRun.run("Print 1\nSub f(a, e)\nEnd Sub\n").dialogs);
        assertTrue(dialogs, dialogs.contains(ERR("compile_error")) && dialogs.contains(ERR("error_invalid_sub_param")));
        assertTrue(dialogs, dialogs.contains("2: Sub"));
    }
}
