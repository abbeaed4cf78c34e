/*
 * Starts or stops a spin on a Placeholder. Token 212 calls stopSpin, and any other argument is
 * read as a float rate for startSpin.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetDepthStatement extends Opcode {
    public SetDepthStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        // An error from the object read or expect(44) returns -4 here, before the 212 test is
        // made.
        if (machine.hasError()) return -4;
        if (machine.peekToken() == 212) {
            machine.skip();
            ph.stopSpin();
        } else {
            float rate = machine.peekFloat();
            if (!machine.hasError()) {
                ph.startSpin(rate);
            }
        }
        return -2;
    }
}
