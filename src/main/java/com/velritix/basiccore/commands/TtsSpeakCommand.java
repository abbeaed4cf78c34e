package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

// TtsSpeak text$
public class TtsSpeakCommand extends Opcode {
	public TtsSpeakCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
		String text = machine.readString();
		if (!machine.hasError())
			machine.speakText(text);
		return -2;
	}
}
