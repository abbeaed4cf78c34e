/*
 * Clears or sets a Sprite3's delay. Token 212 after expect(44) calls clearDelay, and any other
 * input is read as a long for setSecondTimer.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

public class SetTextDelayStatement extends Opcode {
    public SetTextDelayStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Sprite3 sp = (Sprite3)machine.getObject(17);
        machine.expect(44);
        if (machine.peekToken() == 212 && !machine.hasError()) {
            machine.skip();
            sp.clearDelay();
        } else if (!machine.hasError()) {
            long n = machine.peekLong();
            sp.setSecondTimer(n);
        }
        return -2;
    }
}
