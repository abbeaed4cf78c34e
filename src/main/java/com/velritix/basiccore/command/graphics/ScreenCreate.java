/*
 * Sets up the placement grid through Placeholder.initGrid from the current screen size, the
 * requested width and height, a fixed 100 and an anchor value. The engine must be on, and parse
 * errors return -4 before any change.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class ScreenCreate extends Opcode {


	@Override
	public int getFlags() {
		if(!machine.isEngineOn()) {
			machine.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
			return -4;
		}

		int width = machine.readInt();
		machine.expect(44);
		int height = machine.readInt();
		machine.expect(44);
		int anchor = machine.readInt();

		if(machine.hasError()) return -4;
		
		// Sizes below 100 are raised to 100, so a request of 60 by 250 becomes 100 by 250.
		if(width < 100) width = 100;
		if(height < 100) height = 100;
		
		Placeholder.initGrid(BitmapFont2.getScreenWidth(), BitmapFont2.getScreenHeight(), width, height, 100, anchor);
		
		return -2;
	}



	public ScreenCreate(Interpreter machine) {
		super(machine);

	}

	
}
