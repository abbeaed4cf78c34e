/*
 * Parses a string and returns GraphicsView.measureText2 for it at the interpreter's current text
 * size and font. It returns 0 when graphics is not ready, an error occurred, or the string is
 * empty.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;

public class TextHeight extends NumericFunction {
	public TextHeight(Interpreter bc) {super(bc);}
	@Override
	public double evaluate() {
		machine.expect(40);
		String s = machine.parseString();
		machine.expect(41);
		// This check runs before hasError, so the graphics-mode error is the one raised.
		if (!GraphicsView.isReady()) {
			machine.error(R.string.ERR_NOT_IN_GRAPHICS_MODE);
			return 0;
		}
		if (machine.hasError()) return 0;
		if (s.length()<1) return 0;
		return GraphicsView.measureText2(s, machine.getTextSize(), machine.getTextFont(), 1);
	}
}
