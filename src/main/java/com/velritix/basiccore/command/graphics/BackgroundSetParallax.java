/*
 * Places a background sprite into a parallax group at a layer index, with optional x and y factors
 * passed to setChild. The group reference is read first, then the sprite, whose type and the index
 * are checked before any factors are parsed. The group is unwrapped and checked for type 1 only
 * after every argument is consumed, so a non-parallax group is reported last.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.graphics.sprite.GroupSprite;
import com.velritix.basiccore.graphics.sprite.Sprite;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.ObjectValue;

public class BackgroundSetParallax extends Opcode {


	@Override
	public int getFlags() {
		
		ObjectValue spriteValue = machine.readObjectValue(18);
		machine.expect(44);
		Sprite sprite = (Sprite)machine.readRef(18);
		if(machine.hasError()) return -4;

		// type 1 is a parallax group itself
		if(sprite.getType() == 1) {
			machine.reportError(R.string.ERR_GEN_PARALLAXNOTALLOWED);
			return -4;
		}
		
		// Type 1 was caught above so it gets its own error; any other type outside 2 to 5 is
		// rejected here.
		if(sprite.getType() < 2 || sprite.getType() > 5) {
			machine.reportError(R.string.ERR_GEN_BACKGROUNDTYPE);
			return -4;
		}

		machine.expect(44);
		int variant = machine.readInt(); 
		if(variant < 0 || variant >= BitmapFont2.layerCount) {
			machine.reportError(R.string.ERR_GEN_BACKGROUNDBADLAYER);
			return -4;
		}
		
		// Both factors default to 1; a single factor sets only xfac, so input 0.5 gives xfac 0.5
		// and yfac 1.
		float xfac = 1;
		float yfac = 1;
		if(machine.peek() == 44) {
			machine.expect(44);
			xfac = machine.readFloat();
			if(machine.peek() == 44) {
				machine.expect(44);
				yfac = machine.readFloat();
			}
		}

		

		if(machine.hasError()) return -4;

		GroupSprite group = (GroupSprite)spriteValue.asRaw();

		if(group.getType() != 1) {
			machine.reportError(R.string.ERR_GEN_NOTPARALLAX);
			return -4;
		}

		group.setChild(sprite, variant, xfac, yfac);
			
		return -2;
	}



	public BackgroundSetParallax(Interpreter machine) {
		super(machine);

	}

	
}
