/*
 * Parses an input statement made of an optional string prompt and a target variable. It checks
 * that the target is a writable, scalar string variable, then hands the prompt and the variable to
 * the interpreter's input routine.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class InputCommand extends Opcode {

	public InputCommand (Interpreter parent) {
		super(parent);
	}


	@Override
	public int getFlags() {
		String prompt = "";

		if (KeywordIndex.isStringOpcode(machine.peekToken())) {
			// The operand is saved before evaluation because a leading string expression is only a
			// prompt when a comma follows it.
			com.velritix.basiccore.data.Operand cur = machine.peekOperand();
			machine.peekToken();
			prompt = machine.evalString();
			if (machine.peekToken() == ',') {
				machine.expect (',');
			}
			else {
				// not a prompt after all: rewind and read it as the variable
				prompt = "";
				machine.pushOperand(cur);
			}
		}

		// A null result makes the method return -4 without setting an error here.
		Variable v = machine.parseVariable(true);
		if (v == null) return -4;
		if (v.isConstant()) {
			machine.setError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		if (v.isWholeArray()) {
			machine.setError(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		if (!v.isString()) {
			machine.setError(R.string.ERR_TYPEMISMATCH);
			return -4;
		}

		machine.input(prompt, v);
		return -3;
	}

}
