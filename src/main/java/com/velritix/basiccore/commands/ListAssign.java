/*
 * Shows a list dialog built from an array variable's values as strings, optionally tied to a
 * scalar anchor variable. A non-array first argument reports ERR_BAD_LIST_ARRAY with
 * operons.foundOperon's text for that variable, and a non-scalar anchor raises
 * ERR_ARRAYNOTALLOWED.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class ListAssign extends Opcode {

    public ListAssign(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        Variable var = machine.readVariable(true);
        if (var == null)
            return -4;
        if (!var.isArray()) {
            machine.reportError(R.string.ERR_BAD_LIST_ARRAY, machine.operons.foundOperon(var));
            return -4;
        }
        // With no comma the dialog gets a null anchor. Both branches pass a null first argument
        // and return -3, and neither branch tests check-only mode.
        if (machine.peek() == ',') {
            machine.expect(',');
            Variable anchor = machine.readVariable(true);
            if (anchor == null)
                return -4;
            if (!anchor.isScalar()) {
                machine.setError(R.string.ERR_ARRAYNOTALLOWED);
                return -4;
            }
            machine.showListDialog(null, var.asStringArray(), anchor);
            return -3;
        } else {
            machine.showListDialog(null, var.asStringArray(), null);
            return -3;
        }
    }
}
