/*
 * Sets a Placeholder's speed from a float; with token 212 instead, it sets the speed to 0 and also
 * clears the moving flag.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetSpeedStatement extends Opcode {
    public SetSpeedStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        // Only the 212 branch calls setMoving(false), so a plain speed of 0 leaves the moving flag
        // as it was.
        if (machine.peekToken() == 212) {
            machine.skip();
            if (!machine.hasError()) {
                ph.setSpeed(0f);
                ph.setMoving(false);
            }
        } else {
            float speed = machine.peekFloat();
            if (!machine.hasError()) {
                ph.setSpeed(speed);
            }
        }
        return -2;
    }
}
