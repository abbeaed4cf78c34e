/*
 * Turns the game engine's splash screen on or off. When turning it on, it can also set the image
 * from a file under the interpreter's base path. A running engine is required; failures return -4,
 * otherwise -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;

public class SetSplashScreenCommand extends com.velritix.basiccore.command.Opcode {
	
	public SetSplashScreenCommand(Interpreter parser) {
		super(parser);
	}
	
	@Override
	public int getFlags() {
		if (!interpreter.isEngineRunning()) {
			interpreter.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
			return -4;
		}
		boolean enabled = interpreter.readBoolean();
		if (enabled) {
			String filename = null;
			if (interpreter.peekToken() == 44) {
				interpreter.expect(44);
				// The name is joined to getBasePath with a slash, e.g. base path p and name s give
				// p/s, and that file must exist or the command stops before enabling the splash.
				filename = interpreter.getBasePath() + "/" + interpreter.readString();
				if (!FileIO.isFile(filename)) {
					interpreter.reportError(R.string.ERR_GEN_NOSPLASHSCREEN, filename);
					return -4; 
				}
			}
			if (!interpreter.hasError()) {
				interpreter.getGameEngine().setSplashEnabled(true);
				if (filename != null) {
					interpreter.getGameEngine().setSplashImage(filename);
				}
			}
		} else {
			interpreter.getGameEngine().setSplashEnabled(false);
		}
		return -2;
	}

}
