/*
 * Reads a placeholder reference and two floats named width and height and passes them to setCenter
 * in that order, skipping the call if parsing recorded an error.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteSetSize extends Opcode {

	@Override
	public int getFlags() {
		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		float width = machine.readFloat();
		machine.expect(44);
		float height = machine.readFloat();

		if(!machine.hasError()) {
			placeholder.setCenter(width, height);
		}

		return -2;
	}




	public SpriteSetSize(Interpreter machine) {
		super(machine);

	}

	
}
