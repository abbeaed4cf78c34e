/*
 * Reads centre, size and duration as five floats, then optional radial and quality arguments, and
 * draws a sector through GraphicsView only when graphics mode is ready and parsing raised no
 * error.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DrawBox extends Opcode{

	public DrawBox(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		
		if(!GraphicsView.isReady()) {
			machine.reportError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
			return -4;
		}
		
		float centerX = machine.readFloat();
		machine.expect(44);
		float centerY = machine.readFloat();
		machine.expect(44);
		float width = machine.readFloat();
		machine.expect(44);
		float height = machine.readFloat();
		machine.expect(44);
		float duration = machine.readFloat();
		
		int quality = 0;
		boolean radial = false;
		
		// The optional arguments are positional, so quality can only follow a radial flag; any
		// nonzero radial value, such as 0.5, sets radial to true.
		if(machine.peekToken() == 44) {
			machine.expect(44);
			if(machine.readDouble()!=0) {
				radial = true;
			}
					
			if(machine.peekToken() == 44) {
				machine.expect(44);
				quality = machine.readInt();
				// Only 0 and 1 are accepted, so a quality of 2 reports an invalid fill value and
				// returns -4.
				if(quality <0 || quality >1) {
					machine.reportError(R.string.ERR_INVALIDFILLVALUE);
					return -4;
				}
			}
		}
		
		if(!machine.hasError()) {
			GraphicsView.drawSector(centerX, centerY, width, height, duration, radial, quality);
		}
		
		return -2;
	}
}
