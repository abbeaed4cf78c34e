/*
 * Builds a TextModifier either from a file path relative to the base path or from an existing
 * bitmap object, choosing the form by whether the next token is a string. An optional width and
 * height, given only as a pair, override the texture's own size, and an optional name overrides
 * the default one. The result is returned with type code 13.
 */
package com.velritix.basiccore.graphics.command;

import android.graphics.Bitmap;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.TextModifier;

/**
 * (path or bitmap,[width,height,[name]])
 * Create a tileset object from a bitmap file or a bitmap.
 */
public class TextureLoadCommand extends DataFunction {

	public TextureLoadCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		TextModifier texture = null;
		String name = "";
		// Passing a filename
		if (KeywordIndex.isStringOpcode(machine.peek())) {
			String fileName = FileIO.stripDoubleSlash(machine.getBasePath() + "/" + machine.readString());
			if (! machine.hasError()) {
				if (! FileIO.isFile(fileName)) {
					machine.reportError(R.string.ERR_GEN_TEXTUREFILENOTFOUND, fileName.substring(machine.getBasePath().length()));
					return null;
				}
				texture = new TextModifier(fileName);
			}
			// The default name is the file name without its extension, while the bitmap form
			// starts with an empty name.
			name = FileIO.getFileNameNoExt(fileName);
		}
		// Passing a bitmap
		else {
			Bitmap bitmap = (Bitmap)machine.readObject(2);
			if (! machine.hasError())
				texture = new TextModifier(bitmap);
		}
		// texture stays null if reading the argument failed, so this returns before getWidth is
		// called on it.
		if (machine.hasError() || texture == null)
			return null;
		// Deal with the optional parameters, ie width and height
		int width = texture.getWidth();
		int height = texture.getHeight();
		if (machine.peek() == 44) {
			machine.expect(44);
			width = machine.readInt();
			machine.expect(44);
			height = machine.readInt();
			if (machine.peek() == 44) {
				machine.expect(44);
				name = machine.readString();
			}
		}
		machine.expect(41);
		if (machine.hasError())
			return null;
		// Create the tileset object
		if (width < 1 || height < 1) {
			machine.reportError(R.string.ERR_GEN_TILESETTOOSMALL);
			return null;
		}
		texture.setSize(width, height);
		if (name != null)
			texture.setName(name);
		return new ObjectValue(13, texture, machine);
	}

}
