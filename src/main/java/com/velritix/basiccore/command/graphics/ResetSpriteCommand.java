/*
 * Reads one kind-15 sprite reference and calls resetState on it only when no error has been
 * recorded; the result is -2 in both cases.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class ResetSpriteCommand extends Opcode {
	
	public ResetSpriteCommand(Interpreter parser) {
		super(parser);
	}
	
	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.getReference(15);
		if (!interpreter.hasError()) {
			sprite.resetState();
		}
		return -2; 
	}

}
