/*
 * Sets a Placeholder's skew from one required float and an optional second one.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetSkewStatement extends Opcode {
    public SetSkewStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        float newX = machine.peekFloat();
        if (!machine.hasError()) {
            // the second value is optional and defaults to the current skew
            float newY = ph.getSkew();
            // Only a following token 44 supplies the second value; otherwise newY keeps the result
            // of getSkew.
            if (machine.peekToken() == 44) {
                machine.expect(44);
                newY = machine.peekFloat();
            }
            if (!machine.hasError()) {
                // The arguments go in the order (newY, newX). With input 3 alone and a current
                // skew of 1, the call is setSkew(1, 3).
                ph.setSkew(newY, newX);
            }
        }
        return -2;
    }
}
