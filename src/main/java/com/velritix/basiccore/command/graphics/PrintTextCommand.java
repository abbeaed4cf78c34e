/*
 * Adds a Sprite3 to the game engine on a chosen layer. A stopped engine, a bad layer or a false
 * result from addText each report an error and return -4.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.Sprite3;

public class PrintTextCommand extends Opcode {
	
	public PrintTextCommand(Interpreter parser) {
		super(parser);
	}
	
	@Override
	public int getFlags() {
		if (!interpreter.isEngineRunning()) {
			interpreter.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
			return -4;
		}
		interpreter.expect(10272);
		Sprite3 sprite3 = (Sprite3) interpreter.getReference(17);
		interpreter.expect(44);
		int layer = interpreter.readInt();
		// Accepted layers run from 0 through BitmapFont2.columns - 1, so -1 fails and so does a
		// value equal to columns.
		if (layer < 0 || layer >= BitmapFont2.columns) {
			interpreter.reportError(R.string.ERR_GEN_INVALIDLAYER);
			return -4;
		}
		if (!interpreter.hasError()) {
			if (!interpreter.getGameEngine().addText(sprite3, layer)) {
				interpreter.reportError(R.string.ERR_GEN_TOOMANYTEXT);
				return -4;
			}
		}
		return -2;
	}

}
