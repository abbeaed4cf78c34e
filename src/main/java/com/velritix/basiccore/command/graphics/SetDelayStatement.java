/*
 * Sets or clears a Placeholder's second timer. Token 212 after expect(44) clears it, and any other
 * input is read as a long for startSecondTimer.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetDelayStatement extends Opcode {
    public SetDelayStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        // The 212 branch is taken only with no error pending; otherwise control reaches peekLong,
        // and the later check skips startSecondTimer.
        if (machine.peekToken() == 212 && !machine.hasError()) {
            machine.skip();
            ph.clearSecondTimer();
        } else {
            long n = machine.peekLong();
            if (!machine.hasError()) {
                ph.startSecondTimer(n);
            }
        }
        return -2;
    }
}
