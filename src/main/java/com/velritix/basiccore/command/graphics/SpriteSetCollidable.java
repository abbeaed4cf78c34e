/*
 * Reads a placeholder reference, an expected token and a boolean from the interpreter, then sets
 * the placeholder's fixed flag to that boolean.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteSetCollidable extends Opcode {


	@Override
	public int getFlags() {
		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		// Skipped after any earlier read error, so the placeholder stays unchanged.
		if(!machine.hasError()) placeholder.setFixed(machine.readBoolean());

		return -2;
	}




	public SpriteSetCollidable(Interpreter machine) {
		super(machine);

	}

	
}
