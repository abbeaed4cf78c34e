/*
 * Base for interpreter functions that yield a string array. getFlags stores the subclass's
 * asCollection() result in the interpreter and returns -1, and the type reports itself as a
 * non-scalar string.
 */
package com.velritix.basiccore.function.array;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ArrayFunction extends Opcode {
	public ArrayFunction(Interpreter m) {
		super(m);
	}

	@Override
	public int getFlags() {
		// A null from asCollection, which subclasses return on error, is passed to setResult
		// unchanged.
		machine.setResult(asCollection());
		return -1;
	}

	@Override
	public boolean isScalar()
	{
		return false;
	}

	@Override
	public boolean isString()
	{
		return true;
	}
}
