/*
 * Inserts a fetched object into the sprite engine on a chosen layer, in the same way as the add
 * statement but through insertSprite. Parsing runs in this order: the engine-running check, a
 * fixed token, the object, another token, then the layer, which must be at least zero and below
 * BitmapFont2.columns.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.Placeholder;

public class InsertSpriteStatement extends Opcode {

	public InsertSpriteStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() 
	{
		if (!interpreter.isEngineRunning()) {
	            interpreter.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
	            return -4;
	    }
		interpreter.expectToken(10258);
		Placeholder s = (Placeholder) interpreter.fetchObject(15);
        interpreter.expectToken(44);
        int layer = interpreter.parseInt();
        if (layer < 0 || layer >= BitmapFont2.columns) {
            interpreter.reportError(R.string.ERR_GEN_INVALIDLAYER);
            return -4;
        }
        if (!interpreter.hasError()) {
            // A false return from insertSprite is reported as too many sprites; when a parse error
            // is already pending, the engine is left untouched and -2 is returned.
            if (!interpreter.getSpriteEngine().insertSprite(s,layer)) {
                interpreter.reportError(R.string.ERR_GEN_TOOMANYSPRITES);
                return -4;
            }
		 }
		 return -2;
	}
}
