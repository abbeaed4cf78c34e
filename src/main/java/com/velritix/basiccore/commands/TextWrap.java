/*
 * Turns text wrapping on or off from a boolean. In normal text mode it reports an error instead,
 * before the argument is evaluated.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class TextWrap extends Opcode {

	public TextWrap(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		if (machine.isNormalTextMode()) {
			machine.error(R.string.ERR_INVALIDTEXTWRAPNORMAL);
			return -4;
		}
		if (machine.evalBoolean()) {
			machine.enableTextWrap();
		} else {
			machine.disableTextWrap();
		}
		return -3;
	}

}
