/*
 * Refreshes the UV buffer of a fetched Tileset through TilesetUvBuffer.updateUvBuffer, once the
 * engine is confirmed running and a fixed token and the object have been parsed. Only the engine
 * check returns -4; a pending parse error skips the refresh and still yields -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Tileset;
import com.velritix.basiccore.sprite.TilesetUvBuffer;

public class ApplyTileMapStatement extends Opcode {

	public ApplyTileMapStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		 if (!interpreter.isEngineRunning()) {
	            interpreter.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
	            return -4;
	      }
		 interpreter.expectToken(10190);
		 Tileset tileObject = (Tileset) interpreter.fetchObject(14);
		 if (!interpreter.hasError()) {
			 TilesetUvBuffer.updateUvBuffer(tileObject);

		 }
		 return -2;
	}
}
