/*
 * Once the game engine is running, parses a fixed token and a fetched Sprite3 and asks it to
 * rebuild its vertices through updateVertices.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

public class ClearSpritesStatement extends Opcode {

	public ClearSpritesStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		 if (!interpreter.isEngineRunning()) {
	            interpreter.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
	            return -4;
	    }
		interpreter.expectToken(10273);
		Sprite3 s = (Sprite3) interpreter.fetchObject(17);
		// The call is skipped when parsing reported an error, and the result is -2 either way.
		if (!interpreter.hasError()) {
			s.updateVertices();
		}
		return -2;
	}
}
