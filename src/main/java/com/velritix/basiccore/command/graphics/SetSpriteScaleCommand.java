/*
 * Sets a placeholder's scale to an absolute value. It calls setScale at once, or, when a duration
 * follows token 44, changes the scale gradually through startTurn.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

/**
 * Sets, instantly or over time, the scale of the specified placeholder.
 */
public class SetSpriteScaleCommand extends Opcode {
    public SetSpriteScaleCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        final Placeholder ph = (Placeholder) machine.readObject(15);

        machine.expect(44);

        final float sc = machine.readFloat();

        if (!machine.hasError()) {
            if (machine.peekToken() == 44) {
                machine.expect(44);
                final float duration = machine.readFloat();

                // Unlike the adjust variant, the target here is sc itself. A duration of 300 is
                // passed as 0.3.
                ph.startTurn(sc, duration * 0.001F);
            }
            else {
                ph.setScale(sc);
            }
        }

        return -2;
    }
}
