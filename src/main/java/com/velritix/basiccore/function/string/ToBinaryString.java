/*
 * Converts a numeric, char or boolean operand to its binary digits through BigInteger.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.value.ByteNumber;
import com.velritix.basiccore.value.IntegerValue;
import com.velritix.basiccore.value.LongValue;

public class ToBinaryString extends StringFunction {

	public ToBinaryString(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		Operand operand = machine.readOperand();
		machine.expect(')');
		// Byte, int and long values are ANDed with a mask from their value class first; without it
		// BigInteger.toString(2) prints a negative value as a minus sign and magnitude, so -5
		// would become "-101".
		if (operand.isBoolean() || operand.isChar()) {
			return operand.asBigInteger().toString(2);
		} else if (operand.isByte()) {
			return operand.asBigInteger()
					.and(ByteNumber.UNSIGNED_BYTE_MASK)
					.toString(2);
		} else if (operand.isInt()) {
			return operand.asBigInteger()
					.and(IntegerValue.unsignedIntMask)
					.toString(2);
		} else if (operand.isLong()) {
			return operand.asBigInteger()
					.and(LongValue.unsignedLongMaxValue)
					.toString(2);
		} else {
			return operand.asBigInteger().toString(2);
		}
	}

}
