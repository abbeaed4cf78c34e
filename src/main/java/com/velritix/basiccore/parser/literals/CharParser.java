/*
 * Produces character values from the operand that follows on the interpreter's input and pushes
 * them onto the interpreter's stack. getFlags returns -1 on every path. The cast form reads
 * exactly one operand between '(' and ')'. A variable operand is reassigned to a char scalar or
 * array before it is pushed itself, so the variable now holds the converted value.
 */
package com.velritix.basiccore.parser.literals;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.CharArray;
import com.velritix.basiccore.value.CharOperon;

public class CharParser extends Opcode {

	Operand operand;

	public CharParser(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		// 40 = '(', 41 = ')'
		if (machine.peekType() == 40) {
			// Cast
			machine.expect(40);
			this.operand = machine.parseOperand();
			machine.expect(41);
			// A scalar cast yields a CharOperon from asChar. Any other operand yields a CharArray
			// with its dims, filled through withOperand.
			if (operand.isScalar()) {
				machine.push(new CharOperon(true, operand.asChar(), machine));
				return -1;
			}
			machine.push(new CharArray(false, operand.getDims(), machine).withOperand(operand));
			return -1;
		}

		// Leaves an operand that is already a char untouched: it is not consumed and nothing is
		// pushed.
		if (machine.peekOperand().isChar()) {
			return -1;
		}

		this.operand = machine.parseOperand();
		if (!this.operand.isVariable()) {
			// Non-variable arrays become a CharArray and scalars a CharOperon, both built with
			// true where the variable paths pass false.
			if (this.operand.isArray()) {
				machine.push(new CharArray(true, operand.getDims(), machine).withOperand(operand));
				return -1;
			}
			machine.push(new CharOperon(true, operand.asChar(), machine));
			return -1;
		}

		if (this.operand.isWholeArray()) {
			if (this.operand.asVariableRef() == null) {
				int dims[] = new int[] { 1 };
				this.operand.assign(Value.createArray(1025, 1, dims, machine));
			} else {
				this.operand.assign(new CharArray(false, this.operand.getDims(), machine).withOperand(this.operand));
			}
			machine.push(this.operand);
			return -1;
		} else {
			if (isIndexed() || KeywordIndex.isArrayOpcode(this.operand.getOpcodeValue())) {
				if (this.operand.asVariableRef() == null) {
					int dims[] = new int[] { 1 };
					this.operand.assign(Value.createArray(1025, 1, dims, machine));
				} else {
					this.operand.assign(new CharArray(false, this.operand.getDims(), machine).withOperand(this.operand));
				}
			} else {
				// A scalar variable with no reference starts at (char) 0. Otherwise it keeps the
				// value asChar reads from it.
				if (this.operand.asVariableRef() == null) {
					this.operand.assign(new CharOperon(false, (char) 0, machine));
				} else {
					this.operand.assign(new CharOperon(false, this.operand.asChar(), machine));
				}
			}
			machine.push(this.operand);
			return -1;
		}
	}
}
