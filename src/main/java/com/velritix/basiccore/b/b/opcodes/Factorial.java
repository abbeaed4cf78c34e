/*
 * Pops n and pushes the product of every counter value from 1 up to n, stopping early if an error
 * is flagged.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

import java.math.BigInteger;

public class Factorial extends OpcodeBase {
	private Operand counter;
	private BigInteger startValue;
	private Operand result;
	
	public Factorial(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 33;
	}

	@Override
	public int getFlags() {
		counter = machine.pop();
		startValue = counter.asBigInteger();
		counter = counter.duplicate().setInt(1);
		result = counter.duplicate();
		// For n = 3 the loop multiplies by 1, 2 and 3 and yields 6; for n of 0 or less it never
		// runs and the result stays 1.
		while (counter.asBigInteger().compareTo(startValue) <= 0 &&
				!machine.hasError()) {
			result.multiplyAssign(counter);
			counter.incrementValue();
		}
		machine.push(result.resolve());
		return -1;
	}
}
