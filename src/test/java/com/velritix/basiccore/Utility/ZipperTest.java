package com.velritix.basiccore.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipsAFolderAndUnzipsItBack() throws Exception {
        File src = tmp.newFolder("src");
        Files.write(new File(src, "a.bas").toPath(), "Print 1".getBytes(StandardCharsets.UTF_8));
        new File(src, "sub").mkdir();
        Files.write(new File(src, "sub/b.txt").toPath(), "two".getBytes(StandardCharsets.UTF_8));
        String zip = tmp.getRoot() + "/out.zip";

        Zipper.zip(zip, src.getPath(), new String[] { "a.bas", "sub" });
        File dest = tmp.newFolder("dest");
        Zipper.unzip(zip, dest.getPath());

        assertTrue(Zipper.getEntries(zip).contains("a.bas"));
        assertEquals("Print 1", new String(Files.readAllBytes(new File(dest, "a.bas").toPath()), StandardCharsets.UTF_8));
        assertEquals("two", new String(Files.readAllBytes(new File(dest, "sub/b.txt").toPath()), StandardCharsets.UTF_8));
    }
}
