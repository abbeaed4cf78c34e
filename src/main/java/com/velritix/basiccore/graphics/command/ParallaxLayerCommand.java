/*
 * Returns one child of a group background as its own ObjectValue with type code 18, given the
 * background and a zero-based layer index.
 */
package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.graphics.sprite.GroupSprite;
import com.velritix.basiccore.graphics.sprite.Sprite;

/**
 * (background,layernumber)
 * Returns a layer of a parallax background.
 */
public class ParallaxLayerCommand extends DataFunction {

	public ParallaxLayerCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		GroupSprite background = (GroupSprite)machine.readObject(18);
		machine.expect(44);
		int layer = machine.readInt();
		machine.expect(41);
		if (machine.hasError())
			return null;
		// The index is range-checked before the background's type, so an out-of-range index is
		// reported even on a non-parallax background. Valid values run from 0 to
		// BitmapFont2.columns minus 1.
		if (layer < 0 || layer >= BitmapFont2.columns) {
			machine.reportError(R.string.ERR_GEN_BACKGROUNDBADLAYER);
			return null;
		}
		if (background.getType() != 1) { 
			machine.reportError(R.string.ERR_GEN_NOTPARALLAX);
			return null;
		}
		Sprite layerSprite = background.getChild(layer);
		// An index inside the range can still yield null from getChild, and that case gets its own
		// error.
		if (layerSprite == null) {
			machine.reportError(R.string.ERR_GEN_NOTPARALLAXLAYER);
			return null;
		}
		return new ObjectValue(18, layerSprite, machine);
	}

}
