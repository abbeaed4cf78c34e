/*
 * Reads one kind-15 sprite reference and calls stopAnimation on it only when no error is recorded;
 * getFlags returns -2 in both cases.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class ClearBufferCommand extends Opcode {
	
	public ClearBufferCommand(Interpreter parser) {
		super(parser);
	}
	
	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.getReference(15);
		if (!interpreter.hasError()) {
			sprite.stopAnimation();
		}
		return -2; 
	}

}
