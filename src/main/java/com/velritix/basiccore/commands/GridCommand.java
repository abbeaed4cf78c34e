/*
 * Draws axes in graphics mode using a grid mode from 0 to 3 and an optional format string. The
 * format defaults to empty, and the interpreter is passed through to drawAxes.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class GridCommand extends Opcode {
	
	public GridCommand(Interpreter machine) {
		super(machine);
	}	

	@Override
	public int getFlags() {
		
		if(!GraphicsView.isReady()) {
			machine.reportError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
			return -4;
		}

		int offset = machine.readInt();
		// Modes outside 0 to 3, such as 4 or -1, report an invalid grid mode and return -4.
		if(offset < 0 || offset > 3) {
			machine.reportError(R.string.ERR_INVALIDGRIDMODE);
			return -4;
		}
		
		String format = "";
		
		if(machine.peekToken() == 44) {
			machine.expect(44);
			format = machine.readString();
		}
		
		if(!machine.hasError()) {
			GraphicsView.drawAxes(offset, format, machine);
		}
		
		return -2;
	}

}
