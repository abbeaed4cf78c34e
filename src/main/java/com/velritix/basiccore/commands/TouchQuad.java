/*
 * Binds four writable, non-array variables for two touch positions, presets each to -1 and
 * registers them with the interpreter. It then returns at once when a quad is already available,
 * or marks a quad wait with an optional timeout.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class TouchQuad extends Opcode {

	public TouchQuad(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		Variable x1 = machine.parseVariable(true);
		if (x1 == null) return -4;
		if (x1.isConstant()) {
			machine.error(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		if (x1.isWholeArray()) {
			machine.error(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		// The -1 is written before the later checks, so this variable keeps it even if a following
		// argument fails.
		x1.setDouble(-1);

		machine.expect(44);

		Variable y1 = machine.parseVariable(true);
		if (y1 == null) return -4;
		if (y1.isConstant()) {
			machine.error(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		if (y1.isWholeArray()) {
			machine.error(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		y1.setDouble(-1);

		machine.expect(44);

		Variable x2 = machine.parseVariable(true);
		if (x2 == null) return -4;
		if (x2.isConstant()) {
			machine.error(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		if (x2.isWholeArray()) {
			machine.error(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		x2.setDouble(-1);

		machine.expect(44);

		Variable y2 = machine.parseVariable(true);
		if (y2 == null) return -4;
		if (y2.isConstant()) {
			machine.error(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		if (y2.isWholeArray()) {
			machine.error(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		y2.setDouble(-1);

		// The timeout is cleared to 0 before the optional argument is read.
		machine.setTouchVariables(x1, y1, x2, y2);
		machine.setTouchTimeout(0);
		
		long limit = 0;
		if (machine.peekToken() == 44) {
			machine.expect(44);
			// The limit is read with evalInt here, unlike the evalLong in the pair command. A
			// value of 0 cancels the wait and returns, a negative value is reported, and an
			// omitted argument waits with limit 0.
			limit = machine.evalInt();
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

		if (machine.touchQuadAvailable()) return -2;

		machine.setTouchQuadWaiting(true);
		machine.setTouchTimeout(limit);
		return -3;
	}
}
