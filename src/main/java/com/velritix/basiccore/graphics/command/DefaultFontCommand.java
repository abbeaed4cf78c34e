/*
 * Builds a BitmapFont with no source file from up to four optional arguments, uses defaults for
 * any that are omitted, and returns it with type code 16.
 */
package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.BitmapFont;

/**
 * ([pixelsize],[charsize],[charsperrow],[charset])
 * Returns a default system font
 */
public class DefaultFontCommand extends DataFunction {

	public DefaultFontCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		String charset = BitmapFont.charsetFor(0xFFFF);
		int charSize = 32;
		int charsPerRow = 10;
		int pixelSize = 1;
		// Arguments are positional, and a later one can only be given if all before it are. For
		// example, (2,16) sets pixelSize 2 and charSize 16, while charsPerRow stays 10 and charset
		// keeps the default.
		if (machine.peek() != 41) {
			pixelSize = machine.readInt();
			if (machine.peek() == 44) {
				machine.expect(44);
				charSize = machine.readInt();
				if (machine.peek() == 44) {
					machine.expect(44);
					charsPerRow = machine.readInt();
					if (machine.peek() == 44) {
						machine.expect(44);
						charset = machine.readString();
					}
				}
			}
		}
		machine.expect(41);
		if (machine.hasError())
			return null;
		BitmapFont font = new BitmapFont(null, charSize, pixelSize, charsPerRow, charset); 
		if (font.getBitmap() == null) {
			machine.reportError(R.string.ERR_GEN_FONTMEMORY);
			return null;
		}
		return new ObjectValue(16, font, machine);
	}

}
