/*
 * Computes the arctangent of one argument and passes it through the inherited fromRadians; no
 * input range is rejected.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class ArcTan extends NumericFunction {
	public ArcTan(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		double n = machine.evalDouble();
		machine.expect(41);
		return (fromRadians(Math.atan(n)));
	}
}
