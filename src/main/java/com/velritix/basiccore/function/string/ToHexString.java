/*
 * Converts an operand to lowercase hexadecimal, showing byte, int and long values as unsigned.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.value.LongValue;

public class ToHexString extends StringFunction {

	public ToHexString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		Operand operand = machine.readOperand();
		machine.expect(')');
		if (operand.isBoolean() || operand.isChar()) {
			// A boolean or char goes through its char code, so 'A' gives "41".
			return Integer.toHexString(operand.asChar());
		} else	if (operand.isByte()) {
			// Masking maps negatives to their unsigned form: byte -1 gives "ff", and int -1 gives
			// "ffffffff" after widening to long.
			return Integer.toHexString(operand.asInt() & 0xff);
		} else if (operand.isInt()) {
			return Long.toHexString(operand.asLong() & 0xffffffffL);
		} else if (operand.isLong()) {
			return operand.asBigInteger()
					.and(LongValue.unsignedLongMaxValue)
					.toString(16);
		} else {
			return operand.asBigInteger().toString(16);
		}
	}

}
