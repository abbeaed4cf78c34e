package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    // What the program printed (the interpreter's screen text) and the dialogs it left
    static String run(String program) throws Exception {
        BasicHost.Result result = BasicRun.run(program);
        return (BasicHost.runtime().getScreenText() + String.join("\n", result.dialogs)).replace("\r", "");
    }

    @Test
    public void writesReadsAndListsAFile() throws Exception {
        String out = run("Open 1, \"t.txt\", \"w\"\nWriteln 1, \"one\"\nWrite 1, \"tw\"\nWriteln 1, \"o\"\n"
                + "WriteFileI 1, \"x|y\", \"|\"\nClose 1\nOpen 1, \"t.txt\", \"r\"\nReadln 1, a$\nRead 1, b$, 3\n"
                + "ReadFileA 1, r$()\nPrint a$; \"-\"; b$; \"-\"; Eof(1)\nClose 1\n"
                + "Open 2, \"t.txt\", \"w+\"\nWriteFileA 2, r$()\nWriteBytes 2, \"AB\"\nClose 2\n"
                + "Open 2, \"t.txt\", \"r\"\nReadFileI 2, s$, \",\"\nClose 2\nPrint s$\n"
                + "d$() = Dir$()\nOpen 3, \"dir.txt\", \"w\"\nWriteFileA 3, d$()\nClose 3\n"
                + "Open 3, \"dir.txt\", \"r\"\nReadFileI 3, l$, \",\"\nPrint l$\nEnd\n");
        assertTrue(out, out.startsWith("one-two-1\none,two,x,y,,x,y,AB\n"));
        assertTrue(out, out.contains("t.txt"));
    }

    @Test
    public void managesFolders() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("rootdata", true).commit();
        String out = run("MkDir \"f\"\nChDir \"f\"\nOpen 1, \"a.txt\", \"w\"\nWriteln 1, \"abc\"\nClose 1\n"
                + "Copy \"a.txt\", \"b.txt\"\nRename \"b.txt\", \"c.txt\"\nPrint isFile(\"c.txt\"); isFile(\"b.txt\"); GetFileSize(\"c.txt\")\n"
                + "Print SetFileTime(\"c.txt\", 1500000000000)\nPrint GetFileTime(\"c.txt\")\n"
                + "Delete \"c.txt\"\nDelete \"a.txt\"\nChDir \"/\"\nPrint isDir(\"f\"); isFile(\"f/a.txt\")\nRmDir \"f\"\nPrint isDir(\"f\")\n"
                + "RootDir On\nPrint isDir(\"Data\")\nRootDir Off\nPrint isDir(\"Data\")\nEnd\n");
        assertEquals("105\n1\n1500000000000\n10\n0\n1\n0\n", out);
    }

    @Test
    public void zipsAndUnzipsAFolder() throws Exception {
        String out = run("MkDir \"src\"\nChDir \"src\"\nOpen 1, \"a.txt\", \"w\"\nWriteln 1, \"alpha\"\nClose 1\n"
                + "n$() = Dir$()\nZip \"pack.zip\", n$()\nMkDir \"out\"\nUnzip \"pack.zip\", \"out\"\n"
                + "Open 2, \"out/a.txt\", \"r\"\nReadln 2, s$\nClose 2\nPrint s$\nEnd\n");
        assertEquals("alpha\n", out);
    }

    @Test
    public void usesTheClipboardAndTheShell() throws Exception {
        String out = run("SetClipboard \"clip\"\nPrint GetClipboard$()\nShell \"pwd; echo err 1>&2\", o$, e$\nPrint o$; e$\nEnd\n");
        assertTrue(out, out.startsWith("clip\n") && out.endsWith("/Data\nerr\n\n"));
    }

    @Test
    public void shellReturnsMoreOutputThanAPipeHolds() throws Exception {
        String out = run("Shell \"seq 1 30000\", o$\nPrint Len(o$)\nEnd\n");
        assertEquals("168894\n", out);
    }

    @Test
    public void savesAndLoadsVariablesAsCode() throws Exception {
        String out = run("x = 12.5\ns$ = \"two words\"\nc$ = SaveCode$(x)\nc$ = SaveCode$(s$, c$)\nx = 0\ns$ = \"\"\n"
                + "r$ = LoadCode$(x, c$)\nr$ = LoadCode$(s$, r$)\nPrint x; \" \"; s$; \"|\"; r$\nEnd\n");
        assertEquals("12.5 two words|\n", out);
    }

    @Test
    public void stopsOnAMissingFileAndABadMode() throws Exception {
        String missing = run("Open 1, \"nothing.txt\", \"r\"\nPrint \"not here\"\nEnd\n");
        assertTrue(missing, missing.contains(EngineCoreTest.ERR("ERR_INVALID_FILE_NAME_READ")) && !missing.contains("not here"));
        String mode = run("Open 1, \"x.txt\", \"q\"\nEnd\n");
        assertTrue(mode, mode.contains(EngineCoreTest.ERR("ERR_INVALID_FILE_MODE")));
        String number = run("Close 11\nEnd\n");
        assertTrue(number, number.contains(EngineCoreTest.ERR("ERR_INVALIDFILENUMBER")));
    }

    @Test
    public void listsTheEntriesOfAZip() throws Exception {
        String out = run("Open 1, \"z1.txt\", \"w\"\nWriteln 1, \"one\"\nClose 1\nOpen 1, \"z2.txt\", \"w\"\nWriteln 1, \"two\"\nClose 1\n"
                + "n$() = ItemSplit$(\"z1.txt,z2.txt\")\nZip \"two.zip\", n$()\nz$() = ZipDir$(\"two.zip\")\nPrint ItemJoin$(z$(), \"|\")\nEnd\n");
        assertEquals("z1.txt|z2.txt\n", out);
    }

    @Test
    public void stopsOnAMissingZip() throws Exception {
        String out = run("z$() = ZipDir$(\"none.zip\")\nPrint \"not here\"\nEnd\n");
        assertTrue(out, out.contains(EngineCoreTest.ERR("ERR_ZIPNOEXIST")) && !out.contains("not here"));
    }
}
