/*
 * Uses the same parsing and percent-to-channel scaling as the main percent colour command, but
 * stores the result as the alternate text colour. Alpha defaults to 100 percent when no fourth
 * value follows.
 */
package com.velritix.basiccore.commands;

import android.graphics.Color;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class TextColorPercentAlt extends Opcode {

	public TextColorPercentAlt(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		// Each channel is checked before the next token 44 is expected, so an out-of-range red
		// stops parsing at once.
		double rred = machine.evalDouble();
		double alpha, ralpha, halpha;
		if( (rred < 0) || (rred > 100) ){
			machine.error(R.string.ERR_INVALIDTEXTCOLORVALUE);
			return -4;
		}
		
		int red = (int)(rred * 2.55);
		machine.expect(44);
		double rgreen = machine.evalDouble();
		if( (rgreen < 0) || (rgreen > 100) ){
			machine.error(R.string.ERR_INVALIDTEXTCOLORVALUE);
			return -4;
		}
		
		int green = (int)(rgreen * 2.55);
		machine.expect(44);
		double rblue = machine.evalDouble();
		if( (rblue < 0) || (rblue > 100) ){
			machine.error(R.string.ERR_INVALIDTEXTCOLORVALUE);
			return -4;
		}
		
		int blue = (int)(rblue * 2.55);
		if (machine.peekToken() == 44) {
			machine.expect(44);
			ralpha = machine.evalDouble();

			if( (ralpha < 0) || (ralpha > 100) ){
				machine.error(R.string.ERR_INVALIDTEXTCOLORVALUE);
				return -4;
			}

			alpha = ralpha;
		} else {
			alpha = 100.0;
		}
		
		// Alpha is truncated only in the cast passed to Color.argb, so 50 percent gives 127.
		halpha = (alpha * 2.55);
		machine.setAltTextColor(Color.argb((int)halpha, red, green, blue));
		return -2;
	}
}
