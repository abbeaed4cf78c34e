/*
 * Returns the background sprite held by the running game engine as an ObjectValue with type code
 * 18, after reading an empty argument list.
 */
package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.graphics.sprite.Sprite;

/**
 * Returns the background set in the game engine
 */
public class BackgroundGetCommand extends DataFunction {

	public BackgroundGetCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Checked first, before any token is consumed, so this error is raised even when the
		// call's syntax is also wrong.
		if (! machine.isEngineOn()) {
			machine.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
			return null;
		}
		machine.expect(50029);
		// Token codes are the ASCII values: 40 '(', 41 ')'
		machine.expect(40);
		machine.expect(41);
		if (machine.hasError())
			return null;
		Sprite background = machine.getEngine().getBackground();
		if (background == null) {
			machine.reportError(R.string.ERR_GEN_BACKGROUNDNOTSET);
			return null;
		}
		return new ObjectValue(18, background, machine);
	}

}
