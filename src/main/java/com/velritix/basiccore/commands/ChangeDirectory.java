/*
 * Changes the interpreter's current directory, taking the name relative to it. The string is
 * normalised, checked as a file name and tested as a directory under the current one before
 * setCurrentDirectory is called. During a dry run only the argument is evaluated.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;
import com.velritix.basiccore.command.Opcode;

public class ChangeDirectory extends Opcode {

    public ChangeDirectory(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {

        String dir;
        dir = machine.evaluateString();

        if (!machine.isDryRun()) {
            dir = FileIO.stripDoubleSlash(dir);
            // A lone '/' becomes empty, which skips the name check below and tests the current
            // directory itself.
            if (dir.equals("/")) {
                dir = "";
            }
            // For example, 'docs/' becomes 'docs', so the '..' test and the directory test see no
            // trailing slash.
            if (dir.endsWith("/")) {
                dir = dir.substring(0, dir.length() - 1);
            }
            int n = ItemList.count(dir, '/');
            // A trailing '..' with a non-zero count n is resolved by removing item n - 1 through
            // ItemList.remove.
            if (dir.endsWith("..") && n > 0) {
                dir = ItemList.remove(dir, n - 1, '/');
            }
            if ((dir.length() > 0) && (!FileIO.isValidFileName(dir))) {
                machine.setError(R.string.ERR_INVALIDDIRNAME);
                return -4;
            }

            // The path is built from the current directory in every case, so dir is taken relative
            // to it.
            if (!FileIO.isDirectory(machine.getCurrentDirectory() + "/" + dir)) {
                machine.setError(R.string.ERR_FILE_NOT_DIRECTORY);
                return -4;
            }
            machine.setCurrentDirectory(dir);
        }
        return -2;
    }
}
