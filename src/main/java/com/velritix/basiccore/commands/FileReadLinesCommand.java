/*
 * Loads lines from an open file into a whole string array variable, one line per element. A
 * subarray target must collapse to one dimension and is filled with exactly as many lines as its
 * size, failing if the file ends first. A whole-array target is resized to the number of lines
 * read up to end of file. Every target check comes after the skip test, so a skipped statement
 * returns -2 once the variable has been read.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

import java.util.ArrayList;

public class FileReadLinesCommand extends Opcode {

    public FileReadLinesCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        int fileno = machine.readInt() - 1;
        // The loop always returns on its first pass; valid user numbers 1 to 10 become slots 0 to
        // 9.
        while ((fileno < 0) || (fileno >= 10)) {
            machine.error(R.string.ERR_INVALIDFILENUMBER);
            return -4;
        }
// Now there is a comma and a variable
        machine.expect(44);
        Variable var = machine.readVariable(true);
        if (var == null) {
            return -4;
        }
        if (machine.isSkipping()) {
            return -2;
        }
        if (var.isConstant()) {
            machine.error(R.string.ERR_CONSTANT_VARIABLE);
            return -4;
        }
        if (var.getOpcode()!= 1005) {
            machine.error(R.string.ERR_TYPEMISMATCH);
            return -4;
        }
        if (!var.isWholeArray()) {
            machine.error(R.string.ERR_ARRAYONLYALLOWED);
            return -4;
        }
        if (!machine.getFile(fileno).isOpenRead()) {
            machine.error(R.string.ERR_FILE_NOT_READ);
            return -4;
        }
        if (var.isSubarray()) {
            if (var.count() > 1) {
                machine.error(R.string.ERR_SUBARRAY_MUSTCOLAPSETOONE);
                return -4;
            }
            int subSize = var.sizeOf(0);
            // For a subarray of size 3, exactly three lines are read and any further lines stay
            // unread. Reaching end of file before the third line is an error that leaves the
            // earlier elements already set.
            for (int i = 0; i < subSize; i++) {
                if (machine.getFile(fileno).isEof()) {
                    machine.error(R.string.ERR_ENDOFFILEFILLINGSUBARRAY);
                    return -4;
                }
                String data = machine.getFile(fileno).readln();
                if (machine.getFile(fileno).hasFileError()) {
                    machine.error(machine.getFile(fileno).getFileError(), machine.getFile(fileno).getFileErrorExtra());
                    return -4;
                }
                var.setStringAt(i, data);
            }

        } else {
            // Lines are buffered first so the array is resized only once the count is known; a
            // file error partway through leaves the array untouched.
            ArrayList<String> list = new ArrayList<String>();
            while (!machine.getFile(fileno).isEof()) {
                String data = machine.getFile(fileno).readln();
                if (machine.getFile(fileno).hasFileError()) {
                    machine.error(machine.getFile(fileno).getFileError(), machine.getFile(fileno).getFileErrorExtra());
                    return -4;
                }
                list.add(data);
            }
            int size = list.size();
            if (size < 1) {
// An empty file still leaves an array of size 1
                int[] arrayDim = new int[1];
                arrayDim[0] = 1;
                var.asVariableRef().containsAll(arrayDim);
            } else {
// Size the array to the number of lines read
                int[] arrayDim = new int[1];
                arrayDim[0] = size;
                var.asVariableRef().containsAll(arrayDim);
                for (int i = 0; i < size; i++) {
                    String data = list.get(i);
                    var.setStringAt(i, data);
                }
            }
        }
        return -2;
    }
}
