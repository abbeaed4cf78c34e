/*
 * Starts or stops a sprite's secondary timer: after the sprite and token 44, a token 212 calls
 * stopSecondaryTimer, otherwise a long is read and passed to startSecondaryTimer.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.graphics.sprite.Sprite;
import com.velritix.basiccore.command.Opcode;

public class LayerSetFlagB extends Opcode {


	@Override
	public int getFlags() {
		Sprite sprite = (Sprite)machine.readRef(18);
		
		machine.expect(44);
		// The 212 token is only consumed when no error is pending.
		if(machine.peek() == 212 && (!machine.hasError())) {
			machine.skip();
			sprite.stopSecondaryTimer();
			return -2;
		}

		long time = machine.readLong();


		if(!machine.hasError()) sprite.startSecondaryTimer(time);

		return -2;
	}



	public LayerSetFlagB(Interpreter machine) {
		super(machine);

	}

	
}
