/*
 * Sets a placeholder's red, green and blue from three values between 0 and 100, and optionally
 * alpha from a fourth, each scaled by 0.01. Each value is range-checked as soon as it is read, so
 * parsing stops at the first bad one.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteSetColor extends Opcode {


	@Override
	public int getFlags() {
		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		float r = machine.readFloat();

		if(r < 0 || r > 100) {
			machine.reportError(R.string.ERR_GEN_INVALIDCOLORVALUE);
			return -4;
		}

		machine.expect(44);

		float g = machine.readFloat();

		if(g < 0 || g > 100) {
			machine.reportError(R.string.ERR_GEN_INVALIDCOLORVALUE);
			return -4;
		}

		machine.expect(44);

		float b = machine.readFloat();

		if(b < 0 || b > 100) {
			machine.reportError(R.string.ERR_GEN_INVALIDCOLORVALUE);
			return -4;
		}

		
		// The three channels are written together only after all checks pass; input 100, 50, 0
		// gives 1.0, 0.5, 0.0.
		if(!machine.hasError()) {
			placeholder.setRed(r * 0.01f);
			placeholder.setGreen(g * 0.01f);
			placeholder.setBlue(b * 0.01f);


			// A bad alpha gets its own error, but the colors above are already set by then.
			if(machine.peek() == 44) {
				machine.expect(44);
				float a = machine.readFloat();
				if(a < 0 || a > 100) {
					machine.reportError(R.string.ERR_GEN_INVALIDALPHAVALUE);
					return -4;
				}

				
				if(!machine.hasError()) placeholder.setAlpha(a * 0.01f);
			}

		}



		return -2;
	}



	public SpriteSetColor(Interpreter machine) {
		super(machine);

	}

	
}
