/*
 * Converts the operand that follows into byte values and leaves the result on the interpreter's
 * stack. getFlags first handles a parenthesised cast, then returns early for operands that are
 * already bytes. It wraps literals and other non-variable operands, and finally reassigns a
 * variable in place and pushes that variable. Every branch returns -1.
 */
package com.velritix.basiccore.parser.literals;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.ByteArray;
import com.velritix.basiccore.value.ByteNumber;

public class ByteParser extends Opcode {

	Operand operand;

	public ByteParser(Interpreter machine) {
		super(machine);

	}

	@Override
	public int getFlags() {

		// 40 = '(', 41 = ')'
		if (machine.peekType() == 40) {
			machine.expect(40);
			this.operand = machine.parseOperand();
			machine.expect(41);
			// A scalar cast goes through asByte into one ByteNumber. An array-shaped operand is
			// copied into a ByteArray of the same dims through withOperand.
			if (operand.isScalar()) {
				machine.push(new ByteNumber(true, operand.asByte(), machine));
				return -1;
			} else {
				machine.push(new ByteArray(false, this.operand.getDims(), machine).withOperand(operand));
				return -1;
			}
		}

		// Nothing is parsed or pushed on this path; the byte operand stays where it is.
		if (machine.peekOperand().isByte()) {
			return -1;
		}

		this.operand = machine.parseOperand();
		if (!this.operand.isVariable()) {
			if (this.operand.isArray()) {
				machine.push(new ByteArray(true, operand.getDims(), machine).withOperand(operand));
				return -1;
			}
			machine.push(new ByteNumber(true, operand.asByte(), machine));
			return -1;
		}

		// Whole arrays, and other variables when isIndexed or isArrayOpcode is true, are given
		// array values. A variable without a reference gets an array whose dims are {1}.
		if (this.operand.isWholeArray()) {
			if (this.operand.asVariableRef() == null) {
				int dims[] = { 1 };
				this.operand.assign(Value.createArray(1024, 1, dims, machine));
			} else {
				this.operand.assign(new ByteArray(false, this.operand.getDims(), machine).withOperand(this.operand));
			}
			machine.push(this.operand);
			return -1;
		} else {
			if (isIndexed() || KeywordIndex.isArrayOpcode(this.operand.getOpcodeValue())) {
				if (this.operand.asVariableRef() == null) {
					int dims[] = { 1 };
					this.operand.assign(Value.createArray(1024, 1, dims, machine));
				} else {
					this.operand.assign(new ByteArray(false, this.operand.getDims(), machine).withOperand(this.operand));
				}
			} else {

				// An unreferenced scalar variable starts at (byte) 0. One with a reference is
				// rebuilt from its own asByte value.
				if (this.operand.asVariableRef() == null) {
					this.operand.assign(new ByteNumber(false, (byte) 0, machine));
				} else {
					this.operand.assign(new ByteNumber(false, this.operand.asByte(), machine));
				}
			}
			machine.push(this.operand);
			return -1;
		}
	}
}
