/*
 * Applies or cancels a timed tint on a fetched Sprite. After the object and a token, token 210
 * selects cancelTint; otherwise four colour values and a duration are parsed and passed to tintTo.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.graphics.sprite.Sprite;

public class FadeStatement extends Opcode {

	public FadeStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Sprite sprite = (Sprite) interpreter.fetchObject(18);
		interpreter.expectToken(44);
		// The error guard keeps a failed fetch from reaching cancelTint; with an error pending,
		// parsing falls through to the tint path, which is guarded as well.
		if (interpreter.peekToken()==210 && !interpreter.hasError()) {
			interpreter.expectToken(210);
			sprite.cancelTint();
			return -2;
		}
		float r = interpreter.parseFloat();
		interpreter.expectToken(44);
		float g = interpreter.parseFloat();
		interpreter.expectToken(44);
		float b = interpreter.parseFloat();
		interpreter.expectToken(44);
		float a = interpreter.parseFloat();
		interpreter.expectToken(44);
		long duration = interpreter.parseLong();
		// Colour inputs are scaled by 0.01, so 50 becomes 0.5 and 100 becomes 1.0; the duration is
		// passed unscaled as a long.
		if (!interpreter.hasError())
			sprite.tintTo(r * 0.01f, g * 0.01f, b * 0.01f, a * 0.01f, duration);
		return -2;
	}
}
