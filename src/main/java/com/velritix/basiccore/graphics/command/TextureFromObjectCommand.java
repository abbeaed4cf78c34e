/*
 * Accepts one object of type code 13 or 16 and returns the bitmap from its getBitmap() with type
 * code 2.
 */
package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.TextModifier;

/**
 * (texture/font)
 * Get the bitmap from a texture or font
 */
public class TextureFromObjectCommand extends DataFunction {

	public TextureFromObjectCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')'
		machine.expect(40);
		TextModifier texture;
		// Reads with type 0 and then checks getDimensions() itself, so one call accepts both kinds
		// of argument. Any other code is rejected before the closing parenthesis is read.
		ObjectValue sprite = machine.readObjectValue(0);
		int type = sprite.getDimensions();

		if (type == 13 || type == 16) {
			texture = (TextModifier)sprite.asRaw();
		} else {
			machine.reportError(R.string.ERR_WRONGOBJECT); 
			return null;
		}

		machine.expect(41);
		if (machine.hasError())
			return null;

		return new ObjectValue(2, texture.getBitmap(), machine);
	}

}
