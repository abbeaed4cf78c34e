/*
 * Passes a millisecond offset, read as a long, to the engine's setTimeOffset, but only when the
 * engine is on and the value parsed without error; otherwise it returns -4.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetTimeOffset extends Opcode {


	@Override
	public int getFlags() {
		if(!machine.isEngineOn()) {
			machine.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
			return -4;
		}
		
		
		long millis = machine.readLong();
		if(machine.hasError()) return -4;


		machine.getEngine().setTimeOffset(millis);

		return -2;
	}



	public SetTimeOffset(Interpreter machine) {
		super(machine);

	}

	
}
