/*
 * Parses a variable reference and asks the interpreter to free the slot that variable occupies.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class FreeVariableCommand extends Opcode {
	public FreeVariableCommand (Interpreter m) { super(m); }
	@Override
	public int getFlags () {

		Variable V = machine.parseVariable(false);
		if (V == null)
			return -4;

		if (machine.hasError())
			return -4;

		// freeVariable reports failure by returning false, which is reported as
		// ERR_CANTRECYCLECONST.
		if (!machine.freeVariable(V.getSlot())) {
			machine.setError(R.string.ERR_CANTRECYCLECONST);
			return -4;
		}

		return -2;
	}

}
