/*
 * Attaches one placeholder to another through addModifierInternal, or detaches it by passing null
 * when token 212 appears in place of the second reference.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteAttach extends Opcode {


	@Override
	public int getFlags() {
		Placeholder placeholderA = (Placeholder)machine.readRef(15);
		machine.expect(44);

		if(machine.hasError()) return -4;

		if(machine.peek() == 212) {
			machine.skip();
			placeholderA.addModifierInternal(null, true);
			return -2;
		}

		Placeholder placeholderB = (Placeholder)machine.readRef(15);

		// clearPosition defaults to true and is overridden only by an optional boolean after
		// another token 44; the detach path above also passes true.
		boolean clearPosition = true;
		
		if(machine.peek() == 44) {
			machine.expect(44);
			clearPosition = machine.readBoolean();
		}

		if(!machine.hasError()) placeholderA.addModifierInternal(placeholderB, clearPosition);

		return -2;
	}




	public SpriteAttach(Interpreter machine) {
		super(machine);

	}

	
}
