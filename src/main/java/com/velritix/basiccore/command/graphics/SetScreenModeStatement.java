/*
 * Sets or resets the screen mode. When peekBoolean is false the screen is reset. Otherwise width
 * and height start from the interpreter defaults and may be overridden by two integers, and a
 * further argument builds a path from the base path and getFileName that must name an existing
 * file. The orientation must already be set and both sizes must be at least 100 before
 * setScreenMode and Placeholder.initGrid run.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class SetScreenModeStatement extends Opcode {

	public SetScreenModeStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		int base = interpreter.getDefaultWidth();
		int sz = interpreter.getDefaultHeight();
		String path = null;
		if (interpreter.peekBoolean()) {
			if (interpreter.peekToken()==44) {
				interpreter.expectToken(44);
				base = interpreter.parseInt();
				interpreter.expectToken(44);
				sz = interpreter.parseInt();
				if (interpreter.peekToken()==44) {
					interpreter.expectToken(44);
					path = interpreter.getBasePath() + "/" + interpreter.getFileName();
					if (!FileIO.isFile(path)) {
						interpreter.reportError(R.string.ERR_GEN_NOSPLASHSCREEN, path);
						return -4;
					}
				}
			}
			if (!interpreter.isOrientationSet()) {
				interpreter.reportError(R.string.ERR_GEN_MUSTSETORIENT);
				return -4;
			}
			// For example, 320 by 99 is rejected and 100 by 100 is accepted; the check also
			// applies to the default sizes.
			if (base < 100 || sz < 100) {
				interpreter.reportError(R.string.ERR_GEN_SCREENSIZE);
				return -4;
			}
			if (!interpreter.hasError()) {
				interpreter.setScreenMode(base, sz, path);
				Placeholder.initGrid(base, sz, base, sz, 100, 0);
			}
		} else
			interpreter.resetScreen();
		return -2;
	}
}
