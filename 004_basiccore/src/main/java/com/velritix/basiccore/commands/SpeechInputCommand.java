package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.value.Variable;

// STTInput {prompt$,} x$: the recognized text goes into x$ when the recognizer returns
public class SpeechInputCommand extends Opcode {
	public SpeechInputCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
		String prompt = "";
		Operand first = machine.popOperand();
		if (machine.peekToken() == ',') {
			machine.expect(',');
			prompt = first.asString();
		} else {
			machine.pushOperand(first);
		}

		Variable target = machine.readVariable(true);
		if (target == null)
			return -4;
		if (target.isConstant()) {
			machine.setError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		if (target.isArray()) {
			machine.setError(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		if (!target.isReference()) {
			machine.setError(R.string.ERR_TYPEMISMATCH);
			return -4;
		}
		if (machine.hasError())
			return -4;

		machine.startSpeechRecognition(prompt, target);
		return -3;
	}
}
