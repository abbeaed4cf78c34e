/*
 * Reads a placeholder, a width and a height, and passes them to accelerate with the height first.
 * If an extra argument follows token 44, it then sets the placeholder's speed.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

/**
 * Changes the size of the specified placeholder.
 */
public class SetSpriteSizeCommand extends Opcode {
    public SetSpriteSizeCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        final Placeholder ph = (Placeholder) machine.readObject(15);

        machine.expect(44);

        final float width = machine.readFloat();

        machine.expect(44);

        final float height = machine.readFloat();

        // The accelerate call runs before the optional speed is parsed, so it takes effect even if
        // that later read fails.
        if (!machine.hasError())
            ph.accelerate(height, width);

        if (machine.peekToken() == 44) {
            machine.expect(44);
            // The speed is passed to setSpeed as read, without the 0.001 scaling used for
            // durations elsewhere.
            final float spriteSpeed = machine.readFloat();

            if (!machine.hasError())
                ph.setSpeed(spriteSpeed);
        }

        return -2;
    }
}
