/*
 * Formats a numeric operand as an octal string. Byte, int and long values are masked to their
 * unsigned range, so negative numbers appear as bit patterns rather than with a minus sign.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.value.ByteNumber;
import com.velritix.basiccore.value.IntegerValue;
import com.velritix.basiccore.value.LongValue;

public class OctalString extends StringFunction {
	public OctalString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		Operand arg = machine.readOperand();
		machine.expect(')');
		String result = null;
		// Booleans, chars and any other remaining types convert without masking; for example, an
		// int of 8 gives 10.
		if (arg.isBoolean() || arg.isChar())
			result = arg.asBigInteger().toString(8);
		else if (arg.isByte())
			result = arg.asBigInteger().and(ByteNumber.UNSIGNED_BYTE_MASK).toString(8);
		else if (arg.isInt())
			result = arg.asBigInteger().and(IntegerValue.unsignedIntMask).toString(8);
		else if (arg.isLong())
			result = arg.asBigInteger().and(LongValue.unsignedLongMaxValue).toString(8);
		else
			result = arg.asBigInteger().toString(8);
		return result;
	}
}
