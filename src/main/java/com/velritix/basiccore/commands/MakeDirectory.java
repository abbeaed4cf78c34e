/*
 * Creates a directory under the base directory from a name string. The name is validated with
 * isValidFileName in both modes, while the directory is only created when running.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class MakeDirectory extends Opcode {

    public MakeDirectory(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        String fn = machine.readString();
        if (!FileIO.isValidFileName(fn)) {
            machine.setError(R.string.ERR_INVALIDDIRNAME);
            return -4;
        }
        if (machine.isCheckOnly())
            return -2;
        // A true result from makeDirectory is treated as failure, and FileIO's disc error code and
        // extra detail are reported.
        if (FileIO.makeDirectory(machine.getBaseDir() + "/" + fn)) {
            machine.reportError(FileIO.getDiscError(), FileIO.getDiscErrorExtra());
            return -4;
        }
        return -2;
    }
}
