/*
 * Parses a fetched object and three integers (a start, an end and a duration), each preceded by a
 * token, and passes them to startRandomAnimation when no error is pending; the result is always
 * -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class PlaceStatement extends Opcode {

	public PlaceStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.fetchObject(15);
		interpreter.expectToken(44);
		int start = interpreter.parseInt();
		interpreter.expectToken(44);
		int end = interpreter.parseInt();
		interpreter.expectToken(44);
		int duration = interpreter.parseInt();
		if (!interpreter.hasError())
			sprite.startRandomAnimation(start, end, duration);
		return -2;
	}
}
