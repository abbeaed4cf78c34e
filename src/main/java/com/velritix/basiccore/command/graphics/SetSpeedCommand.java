/*
 * Spins a kind-18 Sprite by a float delta with an optional wait, or calls cancelSpin when token
 * 212 follows token 44.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.graphics.sprite.Sprite;

public class SetSpeedCommand extends Opcode {
	
	public SetSpeedCommand(Interpreter parser) {
		super(parser);
	}
	
	@Override
	public int getFlags() {
		Sprite sprite = (Sprite) interpreter.getReference(18);
		interpreter.expect(44);
		if (interpreter.hasError()) {
			return -4;
		}
		if (interpreter.peekToken() == 212) {
			interpreter.skipToken();
			sprite.cancelSpin();
		} else {
			// With no second token 44, wait remains 0; with one, the int read after it is passed
			// to spin.
			int wait = 0;
			float delta = interpreter.readFloat();
			if (interpreter.peekToken() == 44) {
				interpreter.expect(44);
				wait = interpreter.readInt();
			}
			if (!interpreter.hasError()) {
				sprite.spin(delta, wait);
			}
		}
		return -2; 
	}

}
