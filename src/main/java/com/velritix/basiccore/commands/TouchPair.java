/*
 * Binds two writable, non-array variables to receive a touch position and presets both to -1. It
 * then returns at once if a pair is already available, or marks the interpreter as waiting with an
 * optional timeout.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class TouchPair extends Opcode {

	public TouchPair(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		Variable x = machine.parseVariable(true);
		if (x == null) return -4;
		if (x.isConstant()) {
			machine.error(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		if (x.isWholeArray()) {
			machine.error(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		x.setDouble(-1);

		machine.expect(44);
		Variable y = machine.parseVariable(true);
		if (y == null) return -4;
		if (y.isConstant()) {
			machine.error(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		if (y.isWholeArray()) {
			machine.error(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		y.setDouble(-1);
			
		// The first two slots are null because only one point is collected. The timeout is reset
		// to 0 before the optional argument is read.
		machine.setTouchVariables(null, null, x, y);
		machine.setTouchTimeout(0);
		
		long limit = 0;
		if (machine.peekToken() == 44) {
			machine.expect(44);
			limit = machine.evalLong();
			// An explicit 0 cancels any wait and returns. Leaving the argument out keeps limit at
			// 0 but still falls through to waiting.
			if (limit == 0) {
				machine.cancelTouchWait();
				return -2;
			}
			if (limit < 0) {
				machine.error(R.string.ERR_TOUCHDELAYBAD);
				return -4;
			}
		}

		if (machine.isSyntaxCheck()) return -4;

		if (machine.touchPairAvailable()) return -2;

		machine.setTouchPairWaiting(true);
		machine.setTouchTimeout(limit);
		return -3;
	}
}
