/*
 * Starts or stops a radial move of a fetched object. Token 212 after the object calls stopMoveTo.
 * Otherwise one to three floats follow: x, an optional y that defaults to getCurrentY, and an
 * optional speed that is scaled by 0.001 and defaults to zero.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetPositionStatement2 extends Opcode {

	public SetPositionStatement2(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.fetchObject(15);
		interpreter.expectToken(44);
		if (interpreter.peekToken()==212 && !interpreter.hasError()) {
			interpreter.nextToken();
			sprite.stopMoveTo();
			return -2;
		}
		float x = interpreter.parseFloat();
		if (interpreter.peekToken()==44) {
			interpreter.expectToken(44);
			float y = interpreter.parseFloat();
			if (interpreter.peekToken()==44) {
				interpreter.expectToken(44);
				float speed = interpreter.parseFloat();
				// For example, a speed of 250 is passed as 0.25.
				if (!interpreter.hasError())
					sprite.startMoveRadial(x, y, speed * 0.001f);
			} else if (!interpreter.hasError())
				sprite.startMoveRadial(x, y, 0f);
		} else if (!interpreter.hasError())
			sprite.startMoveRadial(x, sprite.getCurrentY(), 0f);
		return -2;
	}
}
