package com.velritix.basiccore.functions.data;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DataFunction extends Opcode {

	public DataFunction(Interpreter m) {
		super(m);
	}

	@Override
	public boolean isFunction() {
		return true;
	}
	
	@Override
	public int execute() {
		machine.push(evaluate());
		// -1: proceed to the next opcode
		return -1;
	}
	
	

}
