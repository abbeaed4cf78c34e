/*
 * After a kind-15 reference and token 44, token 212 calls stopRotation; otherwise a float speed
 * and an optional int wait are passed to startRotation.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetRateCommand extends Opcode {
	
	public SetRateCommand(Interpreter parser) {
		super(parser);
	}
	
	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.getReference(15);
		interpreter.expect(44);
		if (interpreter.hasError()) {
			return -4;
		}
		if (interpreter.peekToken() == 212) {
			interpreter.skipToken();
			sprite.stopRotation();
		} else {
			// wait defaults to 0, so a lone speed such as 2.5 calls startRotation(2.5f, 0).
			int wait = 0;
			float speed = interpreter.readFloat();
			if (interpreter.peekToken() == 44) {
				interpreter.expect(44);
				wait = interpreter.readInt();
			}
			if (!interpreter.hasError()) {
				sprite.startRotation(speed, wait);
			}
		}
		return -2; 
	}

}
