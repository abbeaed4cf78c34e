/*
 * Reads a placeholder reference and a float named angle, then passes that float to the
 * placeholder's setVelocityX when parsing recorded no error.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteSetAngle extends Opcode {

	@Override
	public int getFlags() {
		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		float angle = machine.readFloat();

		if(!machine.hasError()) {
			placeholder.setVelocityX(angle);
		}

		return -2;
	}




	public SpriteSetAngle(Interpreter machine) {
		super(machine);

	}

	
}
