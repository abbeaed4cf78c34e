/*
 * Sets a placeholder's vertical target and keeps its current X from getX, moving either at once or
 * over an optional duration. If token 212 stands in place of the coordinate, it stops the movement
 * instead.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

/**
 * Moves a placeholder vertically, instantly or over time.
 */
public class MoveSpriteYCommand extends Opcode {
    public MoveSpriteYCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        final Placeholder ph = (Placeholder) machine.readObject(15);

        machine.expect(44);

        // The stop branch requires that no error is pending after the placeholder and token reads.
        if (machine.peekToken() == 212 && !machine.hasError()) {
            machine.skipToken();
            ph.stopMoveTo();

            return -2;
        }

        final float newY = machine.readFloat();

        // The duration is multiplied by 0.001, so 1500 gives 1.5. With no duration, startMoveTo is
        // called with 0.
        if (machine.peekToken() == 44) {
            machine.expect(44);
            final float duration = machine.readFloat();

            if (!machine.hasError())
                ph.startMoveTo(ph.getX(), newY, duration * 0.001F);
        }
        else {
            if (!machine.hasError())
                ph.startMoveTo(ph.getX(), newY, 0);
        }

        return -2;
    }
}
