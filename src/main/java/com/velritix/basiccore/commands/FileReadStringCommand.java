/*
 * Reads up to a given number of characters from an open numbered file into a single variable that
 * is not a whole array. The file number is given counting from 1 and used counting from 0 across
 * ten slots. A skipped statement returns -2 after its operands are read. A file error is reported
 * before the assignment, so the variable keeps its old value.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class FileReadStringCommand extends Opcode {

    public FileReadStringCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        int fileno = machine.readInt() - 1;
        // Single-pass check: any file number outside 1 to 10 returns -4.
        while ((fileno < 0) || (fileno >= 10)) {
            machine.error(R.string.ERR_INVALIDFILENUMBER);
            return -4;
        }
// Now a variable
        machine.expect(44);
        Variable value = machine.readVariable(true);
        if (value == null) {
            return -4;
        }
        if (value.isConstant()) {
            machine.error(R.string.ERR_CONSTANT_VARIABLE,machine.parser.foundOperon(value));
            return -4;
        }
        if (value.isWholeArray()) {
            machine.error(R.string.ERR_ARRAYNOTALLOWED, machine.parser.foundOperon(value));
            return -4;
        }
        int chars = 1000000; // One million characters
        if (machine.peek() == 44) {
            machine.expect(44);
            chars = machine.readInt();
        }
        if (machine.isSkipping()) {
            return -2;
        }
        String data = machine.getFile(fileno).read(chars);
        if (machine.getFile(fileno).hasFileError()) {
            machine.error(machine.getFile(fileno).getFileError(),machine.getFile(fileno).getFileErrorExtra());
            return -4;
        }
        value.setString(data);
        return -2;
    }
}
