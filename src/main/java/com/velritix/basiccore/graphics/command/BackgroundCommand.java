/*
 * Parses a background constructor call of the form (type[,arg...]) from the interpreter's token
 * stream and wraps the new background in an ObjectValue with type code 18. The first integer picks
 * the variant. Type 1 takes no more arguments, types 2 and 3 take one object read with type code
 * 13, type 4 takes that object plus up to four floats, and type 5 takes a file path relative to
 * the program's base path. Each branch reads its own closing parenthesis before checking
 * machine.hasError(), so a parse failure anywhere returns null before any object is built.
 */
package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.TextModifier;
import com.velritix.basiccore.graphics.sprite.GradientBackground;
import com.velritix.basiccore.graphics.sprite.GroupSprite;
import com.velritix.basiccore.graphics.sprite.ImageSprite;
import com.velritix.basiccore.graphics.sprite.TextureSprite;
import com.velritix.basiccore.graphics.sprite.TileMapBackground;

/**
 * Create a new background object of the given type.
 */
public class BackgroundCommand extends DataFunction {

	public BackgroundCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		int type = machine.readInt();
		TextModifier tileset;
		String fileName;

		// The type is checked for errors before the switch, so a bad first argument never reaches
		// a branch that would read more tokens.
		if (machine.hasError())
			return null;

		switch (type) {
		case 1:
			machine.expect(41);
			if (machine.hasError())
				return null;
			return new ObjectValue(18, new GroupSprite(), machine);
		case 2:
			machine.expect(44);
			tileset = (TextModifier)machine.readObject(13);
			machine.expect(41);
			if (machine.hasError())
				return null;
			return new ObjectValue(18, new ImageSprite(tileset), machine);
		case 3:
			machine.expect(44);
			tileset = (TextModifier)machine.readObject(13);
			machine.expect(41);
			if (machine.hasError())
				return null;
			return new ObjectValue(18, new TextureSprite(tileset), machine);
		case 4:
			machine.expect(44);
			tileset = (TextModifier)machine.readObject(13);
			// Omitted gradient values stay 0, so (4,t,0.5) yields 0.5, 0, 0, 0.
			float gradient1=0, gradient2=0, gradient3=0, gradient4=0;
			// Up to four optional gradient values
			if (machine.peek() == 44) {
				machine.expect(44);
				gradient1 = machine.readFloat();
				if (machine.peek() == 44) {
					machine.expect(44);
					gradient2 = machine.readFloat();
					if (machine.peek() == 44) {
						machine.expect(44);
						gradient3 = machine.readFloat();
						if (machine.peek() == 44) {
							machine.expect(44);
							gradient4 = machine.readFloat();
						}
					}
				}
			}
			machine.expect(41);
			if (machine.hasError())
				return null;
			return new ObjectValue(18,
					new GradientBackground(tileset, gradient1, gradient2, gradient3, gradient4), machine);
		case 5:
			machine.expect(44);
			fileName = FileIO.stripDoubleSlash(machine.getBasePath() + "/" + machine.readString());
			machine.expect(41);
			if (machine.hasError())
				return null;
			// Make sure TileMap background is a file
			if (!FileIO.isFile(fileName)) {
				// The message shows the path with the base path prefix cut off, so the user sees
				// it relative to the program's directory.
				machine.reportError(R.string.ERR_GEN_TILEMAPFILENOTFOUND, fileName.substring(machine.getBasePath().length()));
				return null;
			}
			// Load the tilemap
			TileMapBackground tilemap = new TileMapBackground();
			// A false return from load and any exception it throws are reported as the same
			// tilemap error, and both end in null.
			try {
				if (! tilemap.load(fileName)) {
					machine.reportError(R.string.ERR_GEN_TILEMAPERROR, fileName.substring(machine.getBasePath().length()));
					return null;
				}
			} catch (Exception e) {
				machine.reportError(R.string.ERR_GEN_TILEMAPERROR, fileName.substring(machine.getBasePath().length()));
				return null;
			}
			return new ObjectValue(18, tilemap, machine);
		}
		// Reached only when the type is not 1 to 5, since every case returns.
		machine.reportError(R.string.ERR_GEN_BACKGROUNDTYPE);
		return null;
	}

}
