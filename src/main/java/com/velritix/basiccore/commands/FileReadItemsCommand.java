/*
 * Reads every remaining line of an open file into one string variable as an item list, inserting
 * each line at the next item position. The target must be a writable string variable that is not a
 * whole array. The separator is the first character of an optional string argument, or a newline
 * when that argument is absent or empty.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class FileReadItemsCommand extends Opcode {

    public FileReadItemsCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        int fileno = machine.readInt() - 1;
        // Only one pass runs: file numbers 1 to 10 become slots 0 to 9, and anything else returns
        // -4.
        while ((fileno < 0) || (fileno >= 10)) {
            machine.error(R.string.ERR_INVALIDFILENUMBER);
            return -4;
        }
// Now there is a comma and a variable
        machine.expect(44);
        Variable value = machine.readVariable(true);
        if (value == null) {
            return -4;
        }
        if (!value.isString()) {
            machine.error(R.string.ERR_TYPEMISMATCH);
            return -4;
        }
        if (value.isConstant()) {
            machine.error(R.string.ERR_CONSTANT_VARIABLE);
            return -4;
        }
        if (value.isWholeArray()) {
            machine.error(R.string.ERR_ARRAYNOTALLOWED);
            return -4;
        }
        char separator = '\n';
        if (machine.peek() == 44) {
            machine.expect(44);
            String sep = machine.readString();
            if (sep.length() > 0) {
                separator = sep.charAt(0);
            }
        }
        int item = 0;
        String itemlist = "";
        if (!machine.isSkipping()) {
            if (!machine.getFile(fileno).isOpenRead()) {
                machine.error(R.string.ERR_FILE_NOT_READ);
                return -4;
            }
            // Reading stops at end of file. A file error after any line aborts before the
            // assignment, so the variable keeps its previous contents.
            while (!machine.getFile(fileno).isEof()) {
                String data = machine.getFile(fileno).readln();
                // item++ yields positions 0, 1, 2 in line order, so the lines a, b and c become
                // items 0 to 2.
                itemlist = ItemList.insert(itemlist, data, item++, separator);
                if (machine.getFile(fileno).hasFileError()) {
                    machine.error(machine.getFile(fileno).getFileError(), machine.getFile(fileno).getFileErrorExtra());
                    return -4;
                }
            }
            value.setString(itemlist);
        }
        return -2;
    }
}
