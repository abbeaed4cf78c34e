/*
 * Selects a tile on a Placeholder by a 1-based index, checked against the tile count of its
 * tileset.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetTileStatement extends Opcode {
    public SetTileStatement(Interpreter machine) {
        super(machine);
    }
    @Override
    public int execute() {
        Placeholder ph = (Placeholder)machine.getObject(15);
        machine.expect(44);
        int n = machine.peekInt();
        if (!machine.hasError()) {
            // Both ends are inclusive: with 4 tiles, 1 to 4 pass, while 0 or 5 raises the
            // tile-range error and returns -4.
            if (n < 1 || n > ph.getTileset().getTileCount()) {
                machine.raiseError(R.string.ERR_GEN_TILEINDEXRANGE);
                return -4;
            }
            ph.setTileIndex(n);
        }
        return -2;
    }
}
