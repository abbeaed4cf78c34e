/*
 * Chooses between startAnimation and setBoundsRect on a fetched object by the number of integers
 * given: three start an animation, while four or five set a bounds rectangle with a speed.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetRectStatement extends Opcode {

	public SetRectStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.fetchObject(15);
		interpreter.expectToken(44);
		int x1 = interpreter.parseInt();
		interpreter.expectToken(44);
		int y1 = interpreter.parseInt();
		interpreter.expectToken(44);
		int x2 = interpreter.parseInt();
		if (interpreter.peekToken()==44) {
			interpreter.expectToken(44);
			int y2 = interpreter.parseInt();
			// When the fifth value is absent the speed defaults to y1, so x1, y1, x2, y2 of 0, 30,
			// 100, 50 passes a speed of 30.
			int speed = y1;
			if (interpreter.peekToken()==44) {
				interpreter.expectToken(44);
				speed = interpreter.parseInt();
			}
			if (!interpreter.hasError())
				sprite.setBoundsRect(x1, y1, x2, y2, speed);
		} else if (!interpreter.hasError())
			sprite.startAnimation(x1, y1, x2);
		return -2;
	}
}
