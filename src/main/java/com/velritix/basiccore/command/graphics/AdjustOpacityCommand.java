/*
 * Reads a sprite and a rotation delta and applies the delta. With no further argument it calls
 * rotateBy at once; when a duration follows token 44, it calls rotateTo toward the current
 * rotation plus the delta.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.graphics.sprite.Sprite;

/**
 * Adjusts the rotation of a sprite
 */
public class AdjustOpacityCommand extends Opcode {
    public AdjustOpacityCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        final Sprite s = (Sprite) machine.readObject(18);

        // Returns -4 before reading the delta if the sprite read failed.
        if (machine.hasError())
            return -4;

        machine.expect(44);

        final float dr = machine.readFloat();

        if (!machine.hasError()) {
            if (machine.peekToken() == 44) {
                machine.expect(44);
                final float duration = machine.readFloat() * 0.001F;

                s.rotateTo(s.getRotation() + dr, duration);
            }
            else
                s.rotateBy(dr);
        }

        return -2;
    }
}
