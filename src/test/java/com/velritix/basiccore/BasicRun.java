package com.velritix.basiccore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes a program into a file and runs it through the launcher and BasicActivity (BasicHost). */
public final class BasicRun {
    private BasicRun() {}

    public static BasicHost.Result run(String program, String... input) throws Exception {
        File dir = Files.createTempDirectory("bas").toFile();
        File file = new File(dir, "prog.bas");
        Files.write(file.toPath(), program.getBytes(StandardCharsets.UTF_8));
        return BasicHost.runProgram(file.getAbsolutePath(), input, 60);
    }

    /** The text screen of the run, one String. */
    public static String screen(String program, String... input) throws Exception {
        return run(program, input).screen;
    }
}
