/*
 * Removes a fetched object from the sprite engine after confirming that the game engine is running
 * and reading a fixed token followed by the object. Only the engine check returns -4; a pending
 * parse error skips the removal and still yields -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class DrawSpriteStatement extends Opcode {

	public DrawSpriteStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		if (!interpreter.isEngineRunning()) {
            interpreter.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
            return -4;
        }
		interpreter.expectToken(10230);
		Placeholder s = (Placeholder) interpreter.fetchObject(15);
		if (!interpreter.hasError()) {
			interpreter.getSpriteEngine().removeSprite(s);
		}
		return -2;
	}
}
