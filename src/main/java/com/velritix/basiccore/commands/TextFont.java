/*
 * Evaluates a boolean and switches the text typeface: true selects the monospace face and false
 * selects the default face.
 */
package com.velritix.basiccore.commands;

import android.graphics.Typeface;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class TextFont extends Opcode {

	public TextFont(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		if (machine.evalBoolean()) {
			machine.setTypeface(Typeface.MONOSPACE);
		} else {
			machine.setTypeface(Typeface.DEFAULT);
		}
		return -2;
	}
}
