/*
 * Clears or starts a Placeholder's timer. Token 212 after expect(44) calls clearTimer, and any
 * other input is read as a long that is passed to startTimer.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetTimeStatement extends Opcode {
    public SetTimeStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        // This branch is taken only with no error pending; otherwise peekLong runs, and the later
        // check skips startTimer.
        if (machine.peekToken() == 212 && !machine.hasError()) {
            machine.expect(212);
            ph.clearTimer();
        } else {
            long n = machine.peekLong();
            if (!machine.hasError()) {
                ph.startTimer(n);
            }
        }
        return -2;
    }
}
