/*
 * Reads a placeholder reference and, if no error has been recorded, a float that is passed to
 * setCollisionRadius; it returns -2 in every case.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteSetDepth extends Opcode {


	@Override
	public int getFlags() {
		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		

		if(!machine.hasError()) placeholder.setCollisionRadius(machine.readFloat());

		return -2;
	}




	public SpriteSetDepth(Interpreter machine) {
		super(machine);

	}

	
}
