/*
 * Calls clearProperties on a fetched object when the fetch left no error pending; it parses no
 * further arguments and the result is always -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;

public class ResetStageStatement extends Opcode {

	public ResetStageStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.fetchObject(15);
		if (!interpreter.hasError())
			sprite.clearProperties();
		return -2;
	}
}
