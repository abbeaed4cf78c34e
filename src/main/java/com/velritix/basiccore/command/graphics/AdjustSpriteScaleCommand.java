/*
 * Reads a placeholder and a scale delta. With no further argument it calls scaleBy; when a
 * duration follows token 44, it starts a timed change through startTurn toward the current scale
 * plus the delta.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

/**
 * Adjusts, instantly or over time, the scale of the specified placeholder.
 */
public class AdjustSpriteScaleCommand extends Opcode {
    public AdjustSpriteScaleCommand(final Interpreter machine) {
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
                final float spriteSpeed = machine.readFloat() * 0.001F;

                // The target is absolute: at scale 1.5 with a delta of 0.5, the placeholder heads
                // for 2.0 over the duration after it is multiplied by 0.001.
                ph.startTurn(ph.getScale() + sc, spriteSpeed);
            }
            else
                ph.scaleBy(sc);
        }

        return -2;
    }
}
