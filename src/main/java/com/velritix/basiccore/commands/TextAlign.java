/*
 * Evaluates one integer and sets it as the text alignment. Only -1, 0 or 1 are accepted, and any
 * other value is reported.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class TextAlign extends Opcode {

	public TextAlign(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		int align = machine.evalInt();
		if( (align < -1) || (align > 1) ){
			machine.error(R.string.ERR_INVALIDTEXTALIGN);
			return -4;
		}
		machine.setTextAlign(align);
		return -2;
	}
}
