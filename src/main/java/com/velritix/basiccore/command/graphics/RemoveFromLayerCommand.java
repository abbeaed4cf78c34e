/*
 * Detaches a text object from the tileset it belongs to. It first checks that the object value's
 * getDimensions reports 13 or 16.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.TextModifier;
import com.velritix.basiccore.sprite.Tileset;

public class RemoveFromLayerCommand extends Opcode {
    public RemoveFromLayerCommand(final Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {

        final ObjectValue o = machine.readObjectValue(0);

        // Any other value is rejected with ERR_WRONGOBJECT and a return of -4.
        if (o.getDimensions() != 13 && o.getDimensions() != 16) {
            machine.setError(R.string.ERR_WRONGOBJECT);
            return -4;
        }

        if (!machine.hasError()) {
            // The raw object is cast to TextModifier only after the getDimensions check and error
            // check pass.
            final TextModifier text = (TextModifier) o.asRaw();
            final Tileset tls = text.getTileset();
            // An object with no tileset is left as it is, and -2 is still returned.
            if (tls != null)
                tls.remove(text);
        }

        return -2;
    }
}
