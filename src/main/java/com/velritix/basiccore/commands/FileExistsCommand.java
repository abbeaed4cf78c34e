/*
 * Reads a file name and returns -3 when machine.fileExists reports the file present; a missing
 * file or a skipped statement gives -2.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FileExistsCommand extends Opcode {

    public FileExistsCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        String filename = machine.readString();
        if (!machine.isSkipping()) {
            if (machine.fileExists(filename)) {
                return -3;
            }
        }
        return -2;
    }
}
