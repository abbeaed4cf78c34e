/*
 * Base for functions that yield a RealArray: getFlags() pushes whatever asObject() returns,
 * including null from this default, and returns -1, while isScalar() reports false.
 */
package com.velritix.basiccore.functions.array;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.RealArray;

public class ArrayFunction extends Opcode {
	public ArrayFunction(Interpreter m) {
		super(m);
	}

	@Override
	public boolean isScalar() {
		return false;
	}

	@Override
	public int getFlags() {
		machine.push(asObject());
		return -1;
	}

	@Override
	public RealArray asObject() {
		return null;
	}

}
