/*
 * Reads a placeholder reference and five integers, x, y, width, height and boundsType, and passes
 * them to setBoundsRect with the first four converted to float. Any parse error returns -4 before
 * the call.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteSetColorRange extends Opcode {

	@Override
	public int getFlags() {
		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		int x = machine.readInt();
		machine.expect(44);
		int y = machine.readInt();
		machine.expect(44);
		int width = machine.readInt();
		machine.expect(44);
		int height = machine.readInt();
		machine.expect(44);
		int boundsType = machine.readInt();
		

		if(machine.hasError()) return -4;

		placeholder.setBoundsRect((float)x, (float)y, (float)width, (float)height, boundsType);
		return -2;
	}




	public SpriteSetColorRange(Interpreter machine) {
		super(machine);

	}

	
}
