/*
 * Reports an undefined-opcode error that carries the text the parser gives for the current opcode.
 * It consumes no arguments.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class UndefinedOpcode extends Opcode
	{

	public UndefinedOpcode(Interpreter machine) {
		super(machine);
	}

	@Override
		public int getFlags()
		{
		machine.errorWithMessage(R.string.ERR_UNDEFINEDOPCODE, machine.parser.foundOperon(machine.currentOpcode()));
		return -4;
		}

	}
