/*
 * Reads bytes from one of ten numbered files into a variable; the file number is given counting
 * from 1 and used counting from 0. An array target is resized to the byte count and filled byte by
 * byte, a string target receives the bytes as a string, and any other target receives one byte. An
 * optional count after token 44 caps the read. The file is checked for an error after the read,
 * and the error is reported with its extra detail.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class FileReadBytesCommand extends Opcode {

    public FileReadBytesCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        int fileno = machine.readInt() - 1;
        // The loop body always returns, so it works as a single range check: user numbers 1 to 10
        // map to slots 0 to 9.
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
            machine.error(R.string.ERR_CONSTANT_VARIABLE, machine.parser.foundOperon(value));
            return -4;
        }
        int chars = 1000000; // One million bytes
        if (machine.peek() == 44) {
            machine.expect(44);
            chars = machine.readInt();
        }

        if (!machine.isSkipping()) {
            if (value.isArray()) {
                StringBuilder s = machine.getFile(fileno).readByteArray(chars);
                int declen = s.length();
                int na[] = new int[1];
                na[0] = declen;
                value.containsAll(na);
                for (int i = 0; i < declen; i++) {
                    value.setByteAt(i, (byte) s.charAt(i));
                }
            } else {
                if (value.isString()){
                    value.setString(machine.getFile(fileno).readBytes(chars));
                } else {
                    int n = machine.getFile(fileno).readByte();
                    value.setByte((byte) n);
                }
            }
        }
        if (machine.getFile(fileno).hasFileError()) {
            machine.error(machine.getFile(fileno).getFileError(),machine.getFile(fileno).getFileErrorExtra());
            return -4;
        }
        return -2;
    }
}
