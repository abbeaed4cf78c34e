/*
 * Starts or cancels rotation on a Sprite3. After the reference and token 44, token 212 calls
 * cancelRotation; otherwise a float angle and an optional wait go to startRotation.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;

public class SetAngleCommand extends Opcode {
	
	public SetAngleCommand(Interpreter parser) {
		super(parser);
	}
	
	@Override
	public int getFlags() {
		Sprite3 sprite = (Sprite3) interpreter.getReference(17);
		interpreter.expect(44);
		if (interpreter.hasError()) {
			return -4;
		}
		if (interpreter.peekToken() == 212) {
			interpreter.skipToken();
			sprite.cancelRotation();
		} else {
			// wait stays 0 unless a second token 44 follows, so an angle alone gives
			// startRotation(angle, 0).
			int wait = 0;
			float angle = interpreter.readFloat();
			if (interpreter.peekToken() == 44) {
				interpreter.expect(44);
				wait = interpreter.readInt();
			}
			if (!interpreter.hasError()) {
				sprite.startRotation(angle, wait);
			}
		}
		return -2; 
	}

}
