/*
 * Passes all the work to FetchElementCommand.fetchItem with a true flag and returns its result
 * unchanged.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class BiDispatchCommand extends Opcode {
	public BiDispatchCommand (Interpreter m) { super(m); }
	@Override
	public int getFlags () {
		return FetchElementCommand.fetchItem(true, machine);
	}

}
