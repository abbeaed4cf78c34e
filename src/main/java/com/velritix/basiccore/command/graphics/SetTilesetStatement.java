/*
 * Places a source object onto a fetched Tileset at a column and row. The source is read as
 * argument 0 and must report dimensions of 13 or 16, after which it is treated as a TextModifier.
 * It is refused if it is already tied to a tileset or would extend past the tileset's bounds.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.TextModifier;
import com.velritix.basiccore.sprite.Tileset;
import com.velritix.basiccore.value.ObjectValue;

public class SetTilesetStatement extends Opcode {

	public SetTilesetStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Tileset s = (Tileset) interpreter.fetchObject(14);
		interpreter.expectToken(44);
		ObjectValue obj = interpreter.getArgument(0);
		interpreter.expectToken(44);
		int col = interpreter.parseInt();
		interpreter.expectToken(44);
		int row = interpreter.parseInt();
		if (!interpreter.hasError()) {
			if (obj.getDimensions() == 13
					|| obj.getDimensions() == 16) {
				TextModifier v = (TextModifier) obj.asRaw();
				if (v.getTileset() != null) {
					interpreter
							.reportError(R.string.ERR_GEN_TILESETALREADYMAPPED);
					return -4;
				} else if (col + v.getWidth() > s.getWidth()
						|| row + v.getHeight() > s.loadBitmap()) {
					interpreter.reportError(R.string.ERR_GEN_TILESETTOOBIG);
					return -4;
				}
				s.placeTileset(v, col, row);
			} else {
				interpreter.reportError(R.string.ERR_WRONGOBJECT);
				return -4;
			}
		}
		return -2;
	}
}
