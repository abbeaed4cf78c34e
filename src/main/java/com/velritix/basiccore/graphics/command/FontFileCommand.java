package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.BitmapFont;

/**
 * (bmpfile,[charsize],[charsperrow],[charset])
 * Returns a font loaded from a bitmap file
 */
public class FontFileCommand extends DataFunction {

	public FontFileCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		// The name is taken relative to the interpreter's base path.
		String bmpfile = machine.getBasePath() + "/" + machine.readString();
		String charset = BitmapFont.charsetFor(0xFFFF);
		int charSize = 32;
		int charsPerRow = 10;
		// Arguments are positional, so each optional one is read only after a comma that follows
		// the one before it.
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
		machine.expect(41);
		if (machine.hasError())
			return null;
		// Make sure font is a file
		if (!FileIO.isFile(bmpfile)) {
			// The message shows the path with the base path prefix removed and the leading slash
			// kept.
			machine.reportError(R.string.ERR_GEN_FONTFILENOTFOUND, bmpfile.substring(machine.getBasePath().length()));
			return null;
		}
		// Character size must be at least 4
		if (charSize < 4) {
			machine.reportError(R.string.ERR_GEN_BADCHARSIZE);
			return null;
		}
		// Characters per row must be 1 or more, and a row can be at most 2048 pixels wide
		if (charsPerRow < 1 || charsPerRow * charSize > 2048) {
			machine.reportError(R.string.ERR_GEN_BADCHARSPERROW);
			return null;
		}
		// There needs to be at least one character
		if (charset.length() < 1) {
			machine.reportError(R.string.ERR_GEN_CHARSETBLANK);
			return null;
		}
		// All rows together can be at most 2048 pixels high
		if ((charset.length() / charsPerRow) * charSize > 2048) {
			machine.reportError(R.string.ERR_GEN_FONTTOOBIG);
			return null;
		}
		// Fonts loaded from a file always use a pixel size of 1.
		BitmapFont font = new BitmapFont(bmpfile, charSize, 1, charsPerRow, charset); 
		if (font.getBitmap() == null) {
			machine.reportError(R.string.ERR_GEN_FONTMEMORY);
			return null;
		}
		return new ObjectValue(16, font, machine);
	}

}
