/*
 * Reads one argument expression between tokens 40 and 41, applies Operand.tan() to it and pushes
 * the result on the interpreter stack, returning -1.
 */
package com.velritix.basiccore.functions;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;

public class ArcTangentFunction extends Opcode {

	public ArcTangentFunction(Interpreter m) {
		super(m);
	}


	Operand result;

	@Override
	public int getFlags() {
		machine.expect(40);
		result = machine.evaluate();
		machine.expect(41);
		// If tan() throws, ERR_BADTAN is reported and -4 is returned with nothing pushed.
		try {
			result = result.tan();
		} catch (Exception e) {
			machine.error(R.string.ERR_BADTAN);
			return -4;
		}
		machine.push(result);
		return -1;
	}

}
