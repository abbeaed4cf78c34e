/*
 * Starts or cancels a colour tween on a fetched Sprite3. Five values call tweenColor with the four
 * colour values scaled by 0.01 and the last value by 0.001. A single zero calls cancelColorTween,
 * and a single nonzero value does nothing.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

public class TimedTransitionStatement extends Opcode {

	public TimedTransitionStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Sprite3 sprite = (Sprite3) interpreter.fetchObject(17);
		interpreter.expectToken(44);
		float v1 = interpreter.parseFloat();
		if (interpreter.peekToken()==44) {
			interpreter.expectToken(44);
			float g = interpreter.parseFloat();
			interpreter.expectToken(44);
			float b = interpreter.parseFloat();
			interpreter.expectToken(44);
			float a = interpreter.parseFloat();
			interpreter.expectToken(44);
			float v2 = interpreter.parseFloat();
			// For example, 100, 50, 0, 100, 1500 becomes 1.0, 0.5, 0, 1.0 and 1.5.
			if (!interpreter.hasError())
				sprite.tweenColor(v1 * 0.01f, g * 0.01f, b * 0.01f, a * 0.01f, v2 * 0.001f);
		} else if (v1==0f && !interpreter.hasError())
			sprite.cancelColorTween();
		return -2;
	}
}
