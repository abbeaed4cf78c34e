/*
 * Shifts a layer's scroll offset by a relative amount. With no further argument it calls scrollBy
 * at once; when a duration follows token 44, it calls scrollTo with a target of the current
 * getScroll plus the delta.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

/**
 * Adjusts the layer's viewport offset
 */
public class AdjustLayerScrollCommand extends Opcode {
    public AdjustLayerScrollCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        final Sprite3 s3 = (Sprite3) machine.readObject(17);

        machine.expect(44);

        final float dscrollX = machine.readFloat();

        if (!machine.hasError()) {
            if (machine.peekToken() == 44) {
                machine.expect(44);
                // The duration is multiplied by 0.001 before use, so an argument of 250 is passed
                // as 0.25.
                final float duration = machine.readFloat() * 0.001F;

                s3.scrollTo(s3.getScroll() + dscrollX, duration);
            }
            else {
                s3.scrollBy(dscrollX);
            }
        }

        return -2;
    }
}
