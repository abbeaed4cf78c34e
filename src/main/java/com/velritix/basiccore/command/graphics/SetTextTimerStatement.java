/*
 * Clears or sets a Sprite3's timer. Token 212 calls clearTimer and returns at once, and any other
 * value is read as a long for setTimer.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

public class SetTextTimerStatement extends Opcode {
    public SetTextTimerStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Sprite3 sp = (Sprite3)machine.getObject(17);
        machine.expect(44);
        if (machine.peekToken() == 212) {
            machine.skip();
            // If an error is pending after skip, control falls through to peekLong, and the later
            // check skips setTimer.
            if (!machine.hasError()) {
                sp.clearTimer();
                return -2;
            }
        }
        long n = machine.peekLong();
        if (!machine.hasError()) {
            sp.setTimer(n);
        }
        return -2;
    }
}
