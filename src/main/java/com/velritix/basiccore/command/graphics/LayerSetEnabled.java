/*
 * Reads a sprite reference and, if parsing has recorded no error so far, a boolean that it passes
 * to setEnabled; it returns -2 in every case.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.graphics.sprite.Sprite;
import com.velritix.basiccore.command.Opcode;

public class LayerSetEnabled extends Opcode {


	@Override
	public int getFlags() {
		Sprite sprite = (Sprite)machine.readRef(18);
		
		machine.expect(44);

		if(!machine.hasError()) sprite.setEnabled(machine.readBoolean());

		return -2;
	}



	public LayerSetEnabled(Interpreter machine) {
		super(machine);

	}

	
}
