/*
 * Takes an empty argument list and returns valueJ from the interpreter's sensors object.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class SpriteValueJ extends NumericFunction {
	public SpriteValueJ(Interpreter bc) {super(bc);}
	@Override public double evaluate() {
		machine.expect(40);
		machine.expect(41);
		return machine.sensors().valueJ();
	}
}
