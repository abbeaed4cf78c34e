/*
 * Sets a rotation rate on a fetched Sprite3 or stops its spin. Two values pass v1, and v2 scaled
 * by 0.001, to setRotationRate, so 2000 becomes 2.0. A single zero expects token 210 and calls
 * stopSpin, and a single nonzero value does nothing.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

public class SetSpeedStatement2 extends Opcode {

	public SetSpeedStatement2(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Sprite3 sprite = (Sprite3) interpreter.fetchObject(17);
		interpreter.expectToken(44);
		float v1 = interpreter.parseFloat();
		if (interpreter.peekToken()==44) {
			interpreter.expectToken(44);
			float v2 = interpreter.parseFloat();
			if (!interpreter.hasError())
				sprite.setRotationRate(v1, v2 * 0.001f);
		} else if (v1==0f && !interpreter.hasError()) {
			interpreter.expectToken(210);
			sprite.stopSpin();
		}
		return -2;
	}
}
