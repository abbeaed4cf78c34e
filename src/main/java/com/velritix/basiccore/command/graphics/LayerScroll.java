/*
 * Reads a sprite reference and two floats and moves the sprite with setPosition(x, y). A bad
 * reference returns -4 at once, while a later parse error only skips the move and still returns
 * -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.graphics.sprite.Sprite;
import com.velritix.basiccore.command.Opcode;

public class LayerScroll extends Opcode {


	@Override
	public int getFlags() {
		Sprite sprite = (Sprite)machine.readRef(18);
		if(machine.hasError()) return -4;

		machine.expect(44);
		float x = machine.readFloat();
		machine.expect(44);
		float y = machine.readFloat();

		if(!machine.hasError()) sprite.setPosition(x, y);

		return -2;
	}



	public LayerScroll(Interpreter machine) {
		super(machine);

	}

	
}
