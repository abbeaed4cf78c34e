/*
 * Reads a width and a height and returns a new Tileset of that size with type code 14, once both
 * pass the power-of-two and maximum-size checks.
 */
package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.Engine;
import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.Tileset;

/**
 * (width,height)
 * Create a texture atlas object.
 */
public class TextureAtlasCommand extends DataFunction {

	public TextureAtlasCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		int horz = machine.readInt();
		machine.expect(44);
		int vert = machine.readInt();
		machine.expect(41);
		if (machine.hasError())
			return null;
		// Either side failing rejects the call, and the size check below runs only when both sides
		// pass this one.
		if (!Engine.isPowerOfTwo(horz) || !Engine.isPowerOfTwo(vert)) {
			machine.reportError(R.string.ERR_GEN_TEXTUREATLASPARAMS);
			return null;
		}
		// The limit comes from BitmapFont2.getMaxTextureSize() and applies to each side on its own
		// rather than to the area.
		if (horz > BitmapFont2.getMaxTextureSize() || vert > BitmapFont2.getMaxTextureSize()) {
			machine.reportError(R.string.ERR_GEN_TEXTUREATLASSIZE);
			return null;
		}
		return new ObjectValue(14, new Tileset(horz, vert), machine);
	}

}
