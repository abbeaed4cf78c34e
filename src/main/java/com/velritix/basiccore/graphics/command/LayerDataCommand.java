/*
 * Reads one object with type code 15 as a Placeholder and returns its tileset with type code 13,
 * the same code LayerCreateCommand uses to read its tileset.
 */
package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.Placeholder;

/**
 * Returns the layer Tiles
 */
public class LayerDataCommand extends DataFunction {

	public LayerDataCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')'
		machine.expect(40);
		Placeholder layer = (Placeholder)machine.readObject(15);
		machine.expect(41);
		if (machine.hasError())
			return null;
		return new ObjectValue(13, layer.getTileset(), machine);
	}

}
