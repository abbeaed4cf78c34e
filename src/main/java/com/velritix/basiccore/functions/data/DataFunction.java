package com.velritix.basiccore.functions.data;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.ObjectValue;

public class DataFunction extends Opcode {

	public DataFunction(Interpreter m) {
		super(m);
	}

	// The object the function returns
	public ObjectValue evaluate() {
		return asTypeInfo();
	}

	@Override
	public int getFlags() {
		machine.push(evaluate());
		// -1: proceed to the next opcode
		return -1;
	}
	
	

}
