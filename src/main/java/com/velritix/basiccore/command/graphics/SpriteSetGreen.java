/*
 * Sets the placeholder's green channel from a value between 0 and 100 divided by 100, so 75
 * becomes 0.75. A value outside that range reports an invalid color value and returns -4.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteSetGreen extends Opcode {


	@Override
	public int getFlags() {
		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		float value = machine.readFloat();

		if(value < 0 || value > 100) {
			machine.reportError(R.string.ERR_GEN_INVALIDCOLORVALUE);
			return -4;
		}

		if(!machine.hasError()) placeholder.setGreen(value / 100.0f);

		return -2;
	}



	public SpriteSetGreen(Interpreter machine) {
		super(machine);

	}

	
}
