/*
 * Adds a placeholder to one of the engine's layers after checking the engine is on, consuming
 * token 10191, and reading the placeholder reference and a layer index.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.command.Opcode;

public class SpriteAddToLayer extends Opcode {

	@Override
	public int getFlags() {
		if(!machine.isEngineOn()) {
			machine.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
			return -4;
		}

		machine.expect(10191);

		Placeholder placeholder = (Placeholder)machine.readRef(15);
		machine.expect(44);
		int layer = machine.readInt();

		// The index must lie in 0 to layerCount minus 1; if layerCount were 4, index 4 would be
		// rejected here.
		if(layer < 0 || layer >= BitmapFont2.layerCount) {
			machine.reportError(R.string.ERR_GEN_INVALIDLAYER);
			return -4;
		}

		if(!machine.hasError()) {
			// A false result from addSprite is reported as too many sprites and ends the command
			// with -4.
			if(!machine.getEngine().addSprite(placeholder, layer)) {
				machine.reportError(R.string.ERR_GEN_TOOMANYSPRITES);
				return -4;
			}
		}

		return -2;
	}



	public SpriteAddToLayer(Interpreter machine) {
		super(machine);

	}

	
}
