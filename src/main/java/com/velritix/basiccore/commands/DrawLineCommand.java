/*
 * Reads four floats separated by token 44 and passes them to GraphicsView.setBounds, reporting an
 * error instead when graphics mode is not ready.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DrawLineCommand extends Opcode{
	
	public DrawLineCommand(Interpreter machine) {
		super(machine);
	}
	
	@Override
	public int getFlags() {
		
		if(!GraphicsView.isReady()) {
			machine.reportError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
			return -4;
		}
		
		float minX = machine.readFloat();
		machine.expect(44);
		float minY = machine.readFloat();
		machine.expect(44);
		float maxX = machine.readFloat();
		machine.expect(44);
		float maxY = machine.readFloat();
		
		// A failed read leaves hasError set, so the bounds change only when all four values
		// parsed.
		if(!machine.hasError()) {
			GraphicsView.setBounds(minX, minY, maxX, maxY);
		}
		
		return -2;
	}
}
