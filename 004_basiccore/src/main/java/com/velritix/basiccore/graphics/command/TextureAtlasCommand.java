package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.GraphicsConfig;
import com.velritix.basiccore.sprite.TextureAtlas;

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
		if (!GraphicsConfig.isValidIndex(horz) || !GraphicsConfig.isValidIndex(vert)) {
			machine.reportError(R.string.ERR_GEN_TEXTUREATLASPARAMS);
			return null;
		}
		if (horz > GraphicsConfig.maxAtlasSize() || vert > GraphicsConfig.maxAtlasSize()) {
			machine.reportError(R.string.ERR_GEN_TEXTUREATLASSIZE);
			return null;
		}
		return new ObjectValue(14, new TextureAtlas(horz, vert), machine);
	}

}
