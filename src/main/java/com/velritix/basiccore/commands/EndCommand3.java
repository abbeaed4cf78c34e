/*
 * Calls the interpreter's end() and returns -2.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class EndCommand3 extends Opcode {
	public EndCommand3 (Interpreter m) { super(m); }
	@Override
	public int getFlags()  {
		machine.end();
		return -2;
	}

}
