/*
 * Pops two booleans and pushes the true value only when both are true; popping the right into flag
 * first means both are always consumed.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;

public class LogicalAndBranch extends OpcodeBase {
	boolean flag;

	public LogicalAndBranch(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xcc;
	}

	@Override
	public int getFlags() {
		flag = machine.popBoolean();
		machine.push((machine.popBoolean() && flag) ? machine.trueValue : machine.falseValue);
		return -1;
	}

}
