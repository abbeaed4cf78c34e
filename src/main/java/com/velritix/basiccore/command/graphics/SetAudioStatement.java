/*
 * Starts or stops movement of a fetched object. A single value of zero calls stopMove and a single
 * nonzero value does nothing. Three values call startMove with the third scaled by 0.001, so 500
 * becomes 0.5.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetAudioStatement extends Opcode {

	public SetAudioStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.fetchObject(15);
		interpreter.expectToken(44);
		float v1 = interpreter.parseFloat();
		if (interpreter.peekToken()==44) {
			interpreter.expectToken(44);
			float v2 = interpreter.parseFloat();
			interpreter.expectToken(44);
			float v3 = interpreter.parseFloat();
			if (!interpreter.hasError())
				sprite.startMove(v1, v2, v3 * 0.001f);
		} else if (v1==0f && !interpreter.hasError())
			sprite.stopMove();
		return -2;
	}
}
