/*
 * Sets the helper-active flag of a fetched object from peekBoolean after a token. The boolean is
 * read only when no error is pending, and the result is always -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetVisibleStatement2 extends Opcode {

	public SetVisibleStatement2(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.fetchObject(15);
		interpreter.expectToken(44);
		if (!interpreter.hasError())
			sprite.setHelperActive(interpreter.peekBoolean());
		return -2;
	}
}
