/*
 * Draws a rectangle from two corner points, with an optional fill flag.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DrawBoxCommand2 extends Opcode {
	public DrawBoxCommand2 (Interpreter m) { super(m); }
	@Override
    public int getFlags () {

		// Graphics readiness is checked before any argument is parsed, so in text mode the
		// arguments are never evaluated.
		if (!GraphicsView.isReady()) {
			machine.setError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
			return -4;
		}

		float x1 = machine.evalFloat();

		machine.expect(',');

		float y1 = machine.evalFloat();

		machine.expect(',');

		float x2 = machine.evalFloat();

		machine.expect(',');

		float y2 = machine.evalFloat();

		int fill = 0;
		// The fifth argument is optional and is parsed only when a comma follows y2; without it,
		// fill stays 0.
		if (machine.peekToken() == ',') {
			machine.expect(',');
			fill = machine.evalInt();
			// Only 0 and 1 are accepted as fill values; 2, for example, sets ERR_INVALIDFILLVALUE.
			if (fill < 0 || fill > 1) {
				machine.setError(R.string.ERR_INVALIDFILLVALUE);
				return -4;
			}
		}

		if (!machine.hasError())
			GraphicsView.drawRect(x1, y1, x2, y2, fill);

		return -2;
	}

}
