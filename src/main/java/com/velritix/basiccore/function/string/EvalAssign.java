/*
 * Decodes a value stored as encoded text, assigns it to a variable and returns whatever text
 * follows the decoded value. The first argument must name a variable for which isSub and
 * isConstant are both false, and the second holds the encoded text.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.Variable;

public class EvalAssign extends StringFunction {

	public EvalAssign(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		Variable var = machine.readVariable(true);

		if (var == null)
			return "";
		if (var.isSub()) {
			machine.error(R.string.ERR_SAVECODETARGETSUBERROR);
			return "";
		}

		if (var.isConstant()) {
			machine.error(R.string.ERR_CONSTANT_VARIABLE);
			return "";
		}
		machine.expect(',');
		StringBuilder sb = new StringBuilder(machine.readString());
		machine.expect(')');

		if (machine.isSkipping())
			return "";
		// The stream's first opcode picks the value type, and visiting the stream fills the value
		// in, leaving the remaining text for the caller.
		DataStream stream = new DataStream(sb, machine);
		Value operand = Value.create(stream.readOpcode(), machine);
		operand.visit(stream);
		String residualCode = stream.text();

		// Matching opcodes assign directly. Otherwise a non-object, non-string target can take an
		// object operand with the same array shape, and any other mismatch is reported as a type
		// error while the remaining text is still returned.
		if (var.getOpcode() == operand.getOpcode()) {
			var.assign(operand);
		} else {
			if (!var.isObject() && operand.isObject() && !var.isString()) {
				if (var.isArray() == operand.isArray()) {
					var.assign(operand);
					return residualCode;
				}
				if (isArray())
					var.assign(Value.createArray(operand.getOpcode(), operand.getDimensions(), var.getDims(),
							machine));
			}
			machine.report(R.string.ERR_LOADCODE_TYPE_MISSMATCH,
					machine.errors.expectingFoundOpcode(var.getOpcode(), operand.getOpcode()));
		}
		return residualCode;
	}
}
