/*
 * Opens one of ten file slots, numbered 1 to 10 in the statement, on a name under the base
 * directory with a mode string. All arguments are parsed in both modes, but the name check is
 * skipped in check-only mode and the open happens only when running.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FileOpen extends Opcode {

    public FileOpen(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        // Slot numbers are 1-based, so 1 becomes index 0 and 10 becomes 9, while 0 or 11 are
        // rejected.
        int fn = machine.readNumber() - 1;
        if (fn < 0 || fn >= 10) {
            machine.setError(R.string.ERR_INVALIDFILENUMBER);
            return -4;
        }
        machine.expect(',');
        String fname = machine.readString();
        if (!machine.isCheckOnly() && !FileIO.isValidFileName(fname)) {
            machine.setError(R.string.ERR_INVALIDFILENAME);
            return -4;
        }
        // The base directory is prefixed only after validation, so isValidFileName sees the name
        // exactly as written.
        fname = machine.getBaseDir() + "/" + fname;
        machine.expect(',');
        String mode = machine.readString();
        if (machine.isCheckOnly())
            return -2;
        // A true result from open is treated as failure, and the slot's own error code and extra
        // detail are reported.
        if (machine.fileAt(fn).open(fname, mode)) {
            machine.reportError(machine.fileAt(fn).getFileError(), machine.fileAt(fn).getFileErrorExtra());
            return -4;
        }
        return -2;
    }
}
