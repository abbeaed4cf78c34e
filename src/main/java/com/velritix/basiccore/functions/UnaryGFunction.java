/*
 * Reads one argument between tokens 40 and 41, applies cos() to it and pushes the result,
 * returning -1.
 */
package com.velritix.basiccore.functions;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;

public class UnaryGFunction extends Opcode {

	public UnaryGFunction(Interpreter m) {
		super(m);
	}
	
	Operand result;
	
	@Override
	public int getFlags() {
		machine.expect(40);
		// cos() runs before token 41 is consumed.
		result = machine.evaluate().cos();
		machine.expect(41);
		machine.push(result);
		return -1;
	}

}
