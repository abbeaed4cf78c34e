package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

/**
 * Reads a placeholder reference and two floats and, when parsing succeeded, calls setVelocityX
 * then setVelocityY, so both components are written or neither is.
 */
public class SpriteSetVelocity extends Opcode {

	@Override
	public int getFlags() {
		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		float x = machine.readFloat();
		machine.expect(44);
		float y = machine.readFloat();

		if(!machine.hasError()) {
			placeholder.setVelocityX(x);
			placeholder.setVelocityY(y);
		}

		return -2;
	}




	public SpriteSetVelocity(Interpreter machine) {
		super(machine);

	}

	
}
