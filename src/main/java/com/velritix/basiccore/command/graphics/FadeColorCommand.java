/*
 * Moves a sprite to new X and Y coordinates over a duration, or cancels its current move when
 * token 212 follows the sprite and token 44.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.graphics.sprite.Sprite;

/**
 * Changes the position of the sprite.
 */
public class FadeColorCommand extends Opcode {
    public FadeColorCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        final Sprite s = (Sprite) machine.readObject(18);

        machine.expect(44);

        // The cancel branch runs only when no error is pending. Otherwise parsing continues to the
        // coordinates, and the hasError guard before moveTo skips the call.
        if (machine.peekToken() == 212 && !machine.hasError()) {
            machine.skipToken();
            s.cancelMove();

            return -2;
        }

        final float newX = machine.readFloat();

        machine.expect(44);
        final float newY = machine.readFloat();

        machine.expect(44);
        // Unlike the commands here that scale their durations by 0.001, this one reads the
        // duration with readLong and passes it to moveTo unchanged.
        final long duration = machine.readLong();

        if (!machine.hasError())
            s.moveTo(newX, newY, duration);

        return -2;
    }
}
