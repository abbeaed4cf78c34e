/*
 * Parses a long after the fetched object and a token and passes it to changeHealth when no error
 * is pending; the result is always -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetTimeStatement2 extends Opcode {

	public SetTimeStatement2(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.fetchObject(15);
		interpreter.expectToken(44);
		long home = interpreter.parseLong();
		if (!interpreter.hasError())
			sprite.changeHealth(home);
		return -2;
	}
}
