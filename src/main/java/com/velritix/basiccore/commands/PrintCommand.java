/*
 * Writes each value operand of a statement to the interpreter's output as a string, handling
 * separators between values, until end of statement.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CharHelper;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;

public class PrintCommand extends Opcode {

    public PrintCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
// A trailing comma or semicolon suppresses the line separator.
        Operand op;
        // lastop starts at 999, which matches neither 44 nor 59, so a statement with no operands
        // still emits a line separator.
        int lastop = 999;
        while (!(op = machine.nextOperand()).isEos()) {
            if (op.isValue()) {
                machine.emit(machine.popOperand().asString());
            } else if (op.getOpcode() == 44) {
                machine.expect(44);
                // A comma emits two U+2007 figure-space characters; a semicolon emits nothing and
                // simply joins its neighbours.
                machine.emit("\u2007\u2007");
            } else if (op.getOpcode() == 59) {
                machine.expect(59);
            } else {
                machine.error(R.string.ERR_SYNTAX_UNEXPECTED_CHAR_OR_KEYWORD,machine.parser.foundOperon(op));
                // An unexpected operand reports an error and leaves the loop before lastop is
                // updated, so the separator decision uses the operand before it.
                break;
            }
            lastop = op.getOpcode();
        }
        if ((lastop != 44)
                && (lastop != 59)) {
            machine.emit(CharHelper.sLineSeparator);
        }
        return -2;
    }
}
