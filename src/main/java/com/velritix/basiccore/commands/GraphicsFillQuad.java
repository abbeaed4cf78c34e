/*
 * Parses three x,y points and an optional fill flag, then draws a triangle through them on the
 * graphics view. The statement is rejected before any parsing when graphics mode is not ready.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class GraphicsFillQuad extends Opcode {

	public GraphicsFillQuad(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		if (!GraphicsView.isReady()) {
			machine.error(R.string.ERR_NOT_IN_GRAPHICS_MODE);
			return -4;
		}
		float x1 = machine.evalFloat();
		machine.expect(44);
		float y1 = machine.evalFloat();
		machine.expect(44);
		float x2 = machine.evalFloat();
		machine.expect(44);
		float y2 = machine.evalFloat();
		machine.expect(44);
		float x3 = machine.evalFloat();
		machine.expect(44);
		float y3 = machine.evalFloat();
		// With no trailing token 44 the fill flag stays 0. A given value must be exactly 0 or 1,
		// so 2 is reported.
		int fill = 0;
		if (machine.peekToken() == 44) {
			machine.expect(44);
			fill = machine.evalInt();
			if (fill < 0 || fill > 1) {
				machine.error(R.string.ERR_INVALIDFILLVALUE);
				return -4;
			}
		}
		if (machine.isSyntaxCheck()) return -2;
		GraphicsView.drawTriangle(x1, y1, x2, y2, x3, y3, fill);
		return -2;
	}
}
