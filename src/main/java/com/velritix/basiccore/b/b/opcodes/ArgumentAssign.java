/*
 * Pops the top operand; a value is assigned into the operand beneath it, which stays on the stack,
 * while anything else must be opcode 0xf9 and starts a comma-separated name list closed by 0xfa.
 * Returns -1 when done and -4 after any error.
 */
package com.velritix.basiccore.b.b.opcodes;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.OpcodeBase;
import com.velritix.basiccore.data.Operand;

import java.util.Stack;

public class ArgumentAssign extends OpcodeBase {
	private Operand operand;

	public ArgumentAssign(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getOpcode() {
		return 0xe0;
	}

	@Override
	public int getFlags() {
		operand = machine.pop();
		if (!operand.isValue()) {
			return parseArguments();
		}
		machine.peekOperand().assignValue(operand);
		return -1;
	}

	private int parseArguments() {
		if (operand.getOpcode() != 0xf9) {
			machine.reportError(R.string.ERR_SYNTAX, machine.messages.expectingFoundOpcode(249,operand.getOpcode()));
			return -4;
		}
		if (machine.hasError()) {
			return -4;
		}
		// comma-separated list of names
		Stack<String> arguments = new Stack<String>();
		arguments.push(machine.readIdentifier());
		while (machine.peekToken() == 0x2c && !machine.hasError()) {
			machine.expect(0x2c);
			arguments.push(machine.readIdentifier());
		}
		machine.expect(0xfa);
		if (machine.hasError()) {
			return -4;
		}
		Operand target = machine.peekOperand();
		int fargs = target.getRank();
		int gotArgs = arguments.size();
		// Names leave the stack in reverse order. With names a, b, c and rank 2, slot 0 gets c,
		// slot 1 gets b, and a is dropped.
		int param = Math.min(fargs, gotArgs);
		for (int i = 0; i < param; i++) {
			target.setStringAt(i, arguments.pop());
		}
		return -1;
	}

}
