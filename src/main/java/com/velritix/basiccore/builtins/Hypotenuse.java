/*
 * Returns sqrt(x²+y²) of two arguments via Math.hypot, which avoids intermediate overflow; for 3
 * and 4 the result is 5.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class Hypotenuse extends NumericFunction {
	public Hypotenuse(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		double x = machine.evalDouble();
		machine.expect(44);
		double y = machine.evalDouble();
		machine.expect(41);
		return (Math.hypot(x, y));
	}
}
