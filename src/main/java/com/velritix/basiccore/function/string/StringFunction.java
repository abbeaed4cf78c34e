/*
 * Base for functions that return a string: getFlags evaluates the subclass's asString() and pushes
 * the result as a StringOperon onto the interpreter's operand stack.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.StringOperon;

public class StringFunction extends Opcode {

	public StringFunction(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public int getFlags() {
		machine.pushOperand(new StringOperon(true, asString(), machine));
		return -1;
	}

	@Override
	public boolean isString() {
		return true;
	}

}
