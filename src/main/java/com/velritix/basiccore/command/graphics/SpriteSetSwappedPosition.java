/*
 * Reads a placeholder reference, x and y, and calls setPositionSwapped with y first, so input 3, 7
 * arrives as (7, 3). An optional third float after another token 44 is passed to setZ.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteSetSwappedPosition extends Opcode {

	@Override
	public int getFlags() {
		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		float x = machine.readFloat();
		machine.expect(44);
		float y = machine.readFloat();

		if(!machine.hasError()) placeholder.setPositionSwapped(y, x);

		if(machine.peek() == 44) {
			machine.expect(44);
			float z = machine.readFloat();
			if(!machine.hasError()) placeholder.setZ(z);
		}

		return -2;
	}




	public SpriteSetSwappedPosition(Interpreter machine) {
		super(machine);

	}

	
}
