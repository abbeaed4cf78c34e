/*
 * Creates a Placeholder layer from an object read with type code 13 and an optional integer layer
 * type, then returns it with type code 15.
 */
package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.sprite.TextModifier;

/**
 * (tileset,[layertype])
 * Create a new layer sprite.
 */
public class LayerCreateCommand extends DataFunction {

	public LayerCreateCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		TextModifier tileset = (TextModifier)machine.readObject(13);
		// The layer type defaults to 0 when the call has only one argument.
		int layerType = 0;
		if (machine.peek() == 44) {
			machine.expect(44);
			layerType = machine.readInt();
		}
		machine.expect(41);
		if (machine.hasError())
			return null;
		Placeholder layer = new Placeholder(tileset, machine);
		layer.setSpriteType(layerType);
		layer.setTileIndex(1);
		// The collision radius is half the reported height, so a layer of height 32 gets radius
		// 16.0.
		layer.setCollisionRadius(layer.getHeight() / 2.0F);
		return new ObjectValue(15, layer, machine);
	}
}
