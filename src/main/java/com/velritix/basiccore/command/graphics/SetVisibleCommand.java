/*
 * Reads a kind-15 reference, token 44 and a boolean, and passes the boolean to setInteractive. The
 * boolean is read only when no error has been recorded; the result is -2 either way.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetVisibleCommand extends Opcode {
	
	public SetVisibleCommand(Interpreter parser) {
		super(parser);
	}
	
	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.getReference(15);
		interpreter.expect(44);
		if (!interpreter.hasError()) {
			boolean visible = interpreter.readBoolean();
			sprite.setInteractive(visible);
		}
		return -2;
	}

}
