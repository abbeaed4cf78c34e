/*
 * Reads a placeholder reference and a float and, if parsing recorded no error, passes the float to
 * setX; it returns -2 in every case.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteSetX extends Opcode {


	@Override
	public int getFlags() {
		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		float x = machine.readFloat();


		if(!machine.hasError()) placeholder.setX(x);

		return -2;
	}




	public SpriteSetX(Interpreter machine) {
		super(machine);

	}

	
}
