/*
 * Reads all six arguments of a text object in a fixed order, none of them optional, checks the
 * width and the alignment, and returns a Sprite3 built from them with type code 17.
 */
package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.BitmapFont;
import com.velritix.basiccore.sprite.Sprite3;

/**
 * (text,font,x,y,width,align)
 * Create a text object.
 */
public class TextCreateCommand extends DataFunction {

	public TextCreateCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		String text = machine.readString();
		machine.expect(44);
		BitmapFont font = (BitmapFont)machine.readObject(16);
		machine.expect(44);
		float x = machine.readFloat();
		machine.expect(44);
		float y = machine.readFloat();
		machine.expect(44);
		float maxWidth = machine.readFloat();
		machine.expect(44);
		int alignmentType = machine.readInt();
		machine.expect(41);
		if (machine.hasError())
			return null;
		// The width must fit at least one character of the font. With a char width of 8, a
		// maxWidth of 7.5 is rejected and 8 is accepted.
		if (maxWidth < font.getCharWidth()) {
			machine.reportError(R.string.ERR_GEN_TEXTMAXWIDTH);
			return null;
		}
		// Only -1, 0 and 1 are accepted as alignment values.
		if (alignmentType < -1 || alignmentType > 1) {
			machine.reportError(R.string.ERR_GEN_TEXTALIGN);
			return null;
		}
		return new ObjectValue(17, new Sprite3(text, font, x, y, maxWidth, alignmentType, machine), machine);
	}

}
