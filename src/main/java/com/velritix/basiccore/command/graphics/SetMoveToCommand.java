/*
 * Scales a kind-18 Sprite toward a width and height over a long duration, or calls cancelScale
 * when token 210 follows token 44.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.graphics.sprite.Sprite;

public class SetMoveToCommand extends Opcode {
	
	public SetMoveToCommand(Interpreter parser) {
		super(parser);
	}
	
	@Override
	public int getFlags() {
		Sprite sprite = (Sprite) interpreter.getReference(18);
		interpreter.expect(44);
		// If an error is already recorded, the else branch still reads its three arguments, but
		// the hasError check below keeps scaleTo from running.
		if (interpreter.peekToken() == 210 && !interpreter.hasError()) {
			interpreter.expect(210);
			sprite.cancelScale();
		} else {
			float width = interpreter.readFloat();
			interpreter.expect(44);
			float height = interpreter.readFloat();
			interpreter.expect(44);
			long duration = interpreter.readLong();
			if (!interpreter.hasError()) {
				sprite.scaleTo(width, height, duration);
			}
		}
		return -2; 
	}

}
