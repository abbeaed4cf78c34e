/*
 * Moves a placeholder by relative X and Y offsets from its current getX and getY, either at once
 * or over an optional duration. If token 212 comes after token 44, it stops the movement instead.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

/**
 * Shifts a placeholder by a horizontal and vertical offset.
 */
public class ShiftSpriteCommand extends Opcode {
    public ShiftSpriteCommand(final Interpreter machine) {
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

        final float dx = machine.readFloat();

        machine.expect(44);
        final float dy = machine.readFloat();

        if (machine.peekToken() == 44) {
            machine.expect(44);
            final float duration = machine.readFloat();

            // The target is computed now: at (10, 20) with offsets 5 and -4, the placeholder heads
            // for (15, 16). The duration is multiplied by 0.001.
            if (!machine.hasError())
                ph.startMoveTo(ph.getX() + dx, ph.getY() + dy, duration * 0.001F);
        }
        else {
            if (!machine.hasError())
                ph.startMoveTo(ph.getX() + dx, ph.getY() + dy, 0);
        }

        return -2;
    }
}
