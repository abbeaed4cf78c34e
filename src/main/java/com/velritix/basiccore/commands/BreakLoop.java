/*
 * Leaves one or more enclosing loops. It pops the given number of loop entries, 1 by default, and
 * returns the position just after the last loop popped.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class BreakLoop extends Opcode {

    private int level, result;

    public BreakLoop(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        level = 1;
        if (!machine.peekOperand().isEos()) {
            level = (int) machine.evaluateInt();
            if (level < 1) {
                machine.setError(R.string.ERR_INVALID_BREAK_LEVEL);
                return -4;
            }
        }
        // For example, with a loop depth of 2, a level of 3 fails here, while a level of 2 pops
        // both loops.
        if (machine.loopDepth() < level) {
            machine.setError(R.string.ERR_BREAK_NO_LOOP);
            return -4;
        }
        // Each pass records that loop's position plus 1 before popping it, so the value returned
        // comes from the outermost loop removed.
        while (level-- > 0) {
            result = machine.currentLoopPosition() + 1;
            machine.popLoop();
        }
        return result;
    }
}
