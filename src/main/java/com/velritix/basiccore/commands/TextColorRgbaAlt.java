/*
 * Takes red, green, blue and optional alpha values on a 0 to 255 scale, as the main RGBA command
 * does, but stores the colour as the alternate text colour. Any value outside the range is
 * reported.
 */
package com.velritix.basiccore.commands;

import android.graphics.Color;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class TextColorRgbaAlt extends Opcode {

	public TextColorRgbaAlt(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		double red, green, blue, alpha;
		red = machine.evalDouble();
		if(red < 0.0 || red > 255.0) {
			machine.error(R.string.ERR_INVALIDTEXTCOLORRGBAVALUE);
			return -4;
		}
		
		machine.expect(44);
		green = machine.evalDouble();

		if(green < 0.0 || green > 255.0) {
			machine.error(R.string.ERR_INVALIDTEXTCOLORRGBAVALUE);
			return -4;
		}

		machine.expect(44);
		blue = machine.evalDouble();

		if(blue < 0.0 || blue > 255.0) {
			machine.error(R.string.ERR_INVALIDTEXTCOLORRGBAVALUE);
			return -4;
		}

		// The fourth value is read only when token 44 follows blue.
		if (machine.peekToken() == 44) {
			machine.expect(44);
			alpha = machine.evalDouble();

			if(alpha < 0.0 || alpha > 255.0) {
				machine.error(R.string.ERR_INVALIDTEXTCOLORRGBAVALUE);
				return -4;
			}
		} else {
			// Alpha defaults to 255, an opaque colour, when no fourth value follows.
			alpha = 255.0;
		}
		
		// Fractional inputs are truncated by the casts, so 200.6 becomes 200.
		machine.setAltTextColor(Color.argb((int)alpha, (int)red, (int)green, (int)blue));
		return -2;
	}
}
