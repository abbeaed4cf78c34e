/*
 * Sets the text size from a number that is truncated to an integer before the check. So 0.5
 * becomes 0 and is rejected, while 1000.7 becomes 1000 and passes.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class TextSize extends Opcode {

	public TextSize(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		int fsize = (int)machine.evalDouble();
		if( (fsize < 1) || (fsize > 1000) ){
			machine.error(R.string.ERR_INVALID_TEXT_SIZE);
			return -4;
		} 
		
		machine.setTextSize( (float)fsize );
		return -2;
	}
}
