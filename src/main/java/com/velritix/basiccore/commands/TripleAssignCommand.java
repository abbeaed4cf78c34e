/*
 * Reads three variables separated by token 44. Each must be non-null, non-constant, a string and
 * not a whole array. They are handed to assignTriple only when the interpreter is in HTML mode,
 * after which the interpreter is paused and -3 is returned.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class TripleAssignCommand extends Opcode {
	
	public TripleAssignCommand(Interpreter machine) {
		super(machine);
	}
	
	@Override
	public int getFlags() {

		// A null variable returns -4 with no report of its own; the same rule holds for the second
		// and third variables.
		Variable a = machine.readVariable(true);
		if(a == null) {
			return -4;
		}
		if(a.isConstant()) {
			machine.reportError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
			
		// A whole array is refused even when it is a string array, because only single string
		// variables are accepted.
		if(a.isWholeArray()) {
			machine.reportError(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		if(!a.isString()) {
			machine.reportError(R.string.ERR_TYPEMISMATCH);
			return -4;
		}
		
		machine.expect(44);
		Variable b = machine.readVariable(true);
		if(b == null) {
			return -4;
		}
		if(b.isConstant()) {
			machine.reportError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}	
		if(b.isWholeArray()) {
			machine.reportError(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		if(!b.isString()) {
			machine.reportError(R.string.ERR_TYPEMISMATCH);
			return -4;
		}
		
		machine.expect(44);
		Variable c = machine.readVariable(true);
		if(c == null) {
			return -4;
		}
		if(c.isConstant()) {
			machine.reportError(R.string.ERR_CONSTANT_VARIABLE);
			return -4;
		}
		if(c.isWholeArray()) {
			machine.reportError(R.string.ERR_ARRAYNOTALLOWED);
			return -4;
		}
		if(!c.isString()) {
			machine.reportError(R.string.ERR_TYPEMISMATCH);
			return -4;
		}
		// The HTML mode check comes after all three reads, so argument errors are reported before
		// a mode error.
		if(machine.isNotHtmlMode()) {
			machine.reportError(R.string.ERR_NOTINBROWSERMODE);
			return -4;
		}
		
		machine.assignTriple(a, b, c);
		
		// Paused only after assignTriple has received all three variables.
		machine.setPaused(true);
		
		return -3;
	}
}
