/*
 * When no interpreter error is pending, calls peekBoolean and then flushes the sprite engine; the
 * result is always -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FlushStatement extends Opcode {

	public FlushStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		if (!interpreter.hasError()) { 
			if (interpreter.peekBoolean())
			{
				interpreter.getSpriteEngine().flush();
			}
			else {
				interpreter.getSpriteEngine().flush();
			}
		}
		return -2;
	}
}
