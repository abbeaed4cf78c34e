/*
 * Starts or stops a colour tween on a fetched object. Token 210 after the object calls
 * stopColorTween. Otherwise four colour values and a duration follow, with the colours scaled by
 * 0.01 and the duration by 0.001.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class TweenStatement extends Opcode {
	public TweenStatement(Interpreter intr) {
		super(intr);
	}
	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.fetchObject(15);
		interpreter.expectToken(44);
		// The error guard keeps a failed fetch from reaching stopColorTween.
		if (interpreter.peekToken()==210 && !interpreter.hasError()) {
			interpreter.expectToken(210);
			sprite.stopColorTween();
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
		float duration = interpreter.parseFloat();
		// For example, a duration of 2000 is passed as 2.0 and a colour value of 25 as 0.25.
		if (!interpreter.hasError())
			sprite.startColorTween(r * 0.01f, g * 0.01f, b * 0.01f, a * 0.01f, duration * 0.001f);
		return -2;
	}
}
