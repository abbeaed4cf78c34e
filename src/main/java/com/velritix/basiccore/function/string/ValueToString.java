/*
 * Serialises a variable into text that follows an optional separator string, which is given as the
 * second argument.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.value.RealNumber;
import com.velritix.basiccore.value.StringOperon;
import com.velritix.basiccore.value.Variable;

public class ValueToString extends StringFunction {
	public ValueToString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		StringBuilder sep = new StringBuilder();
		Variable var = machine.readVariable(true);
		if (var == null)
			return "";

		if (machine.peek() == ',') {
			machine.expect(',');
			sep.append(machine.readString());
		}

		machine.expect(')');
		// A skipped call returns empty once its arguments are consumed; whole arrays and other
		// types are written through their variable reference.
		if (machine.isSkipping())
			return "";
		// opcodes 1004, 1005 and 1010 are real, string and object values
		if (var.isWholeArray() || var.getOpcode() != 1004 && var.getOpcode() != 1005
				&& var.getOpcode() != 1010)
			return var.asVariableRef().appendTo(sep).toString();
		// Only a single real, string or object variable reaches here, and each is rebuilt as a
		// fresh value of its type, so a real 2.5 becomes a RealNumber before it is written.
		if (var.getOpcode() == 1004) {
			return new RealNumber(false, var.asDouble(), machine).appendTo(sep).toString();
		} else if (var.getOpcode() == 1005) {
			return new StringOperon(false, var.asString(), machine).appendTo(sep).toString();
		} else if (var.getOpcode() == 1010) {
			return new ObjectValue(var.getDimensions(), var.asRaw(), machine).appendTo(sep).toString();
		}
		return "";
	}
}
