package com.velritix.basiccore;

import static org.junit.Assert.assertTrue;

import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every statement and function class of 004 is reachable from a keyword of the registry. */
@RunWith(RobolectricTestRunner.class)
public class KeywordRegistryTest {
    private static final String[] PACKAGES = { "commands", "builtins", "functions", "function", "lang", "bignum", "matrix",
            "b/b", "command/graphics", "graphics/command", "expr/sprite" };

    @Test
    public void everyStatementAndFunctionClassHasAKeyword() throws Exception {
        BasicRun.run("End\n");
        KeywordIndex keywords = BasicHost.runtime().keywords;
        Set<Class<?>> reached = new HashSet<>();
        for (int opcode = 0; opcode < 65536; opcode++) {
            for (Operand operand : new Operand[] { keywords.getOperator(opcode), keywords.getCommand(opcode),
                    keywords.getDoubleFunction(opcode), keywords.getStringFunction(opcode), keywords.getDoubleArrayFunction(opcode),
                    keywords.getStringArrayFunction(opcode), keywords.getObjectFunction(opcode) }) {
                if (operand != null) reached.add(operand.getClass());
            }
        }
        List<String> missing = new ArrayList<>();
        File root = new File("target/classes");
        for (String pkg : PACKAGES) collect(new File(root, "com/velritix/basiccore/" + pkg), reached, missing);
        assertTrue(missing.size() + " classes have no keyword: " + missing, missing.isEmpty());
    }

    private static void collect(File dir, Set<Class<?>> reached, List<String> missing) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) { collect(file, reached, missing); continue; }
            String path = file.getPath();
            if (!path.endsWith(".class") || path.contains("$")) continue;
            String name = path.substring(path.indexOf("com/velritix/")).replace('/', '.').replace(".class", "");
            Class<?> type = Class.forName(name);
            if (!Operand.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) continue;
            boolean isBase = false;
            for (Class<?> other : reached) isBase |= other != type && type.isAssignableFrom(other) && !reached.contains(type);
            if (!reached.contains(type) && !isBase) missing.add(name.replace("com.velritix.basiccore.", ""));
        }
    }
}
