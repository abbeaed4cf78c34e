/*
 * Takes an empty argument list and returns the JVM's free heap memory in bytes from
 * Runtime.freeMemory.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class FreeMemory extends NumericFunction {
	public FreeMemory(Interpreter bc) {super(bc);}
	@Override
	public double evaluate() {
		machine.expect(40);
		machine.expect(41);
		return Runtime.getRuntime().freeMemory();
	}
}
