/*
 * Converts the next operand into string values and pushes the result onto the interpreter's stack.
 * Besides the cast, non-variable and variable paths shared with the other literal parsers, the
 * bracketed form accepts an optional comma and an integer repeat count. The repeatCount field
 * keeps the last count read after the call returns. Every path returns -1.
 */
package com.velritix.basiccore.parser.literals;

import com.velritix.basiccore.Utility.CharHelper;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.StringArray;
import com.velritix.basiccore.value.StringOperon;

public class StringParser extends Opcode {

	private Operand operand;
	private int repeatCount;

	public StringParser(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {

		// 40 = '(', 41 = ')'
		if (machine.peekType() == 40) {
			// Cast
			// b = string (b())
			machine.expect(40);
			this.operand = machine.parseOperand();
			// 44 = ',' followed by a repeat count
			if (machine.peekType() == 44) {
				// The comma form reads the count with readInt, then requires ')'. It always pushes
				// a scalar StringOperon built by CharHelper.repeatString from the operand's string
				// and that count, so an array operand is not kept as a StringArray on this path.
				machine.expect(44);
				repeatCount = machine.readInt();
				machine.expect(41);
				machine.push(new StringOperon(true, CharHelper.repeatString(this.operand.asString(), repeatCount), machine));
				return -1;
			}
			// Without a comma, the closing bracket is expected right after the operand, and the
			// scalar or array split below applies.
			machine.expect(41);
			if (this.operand.isScalar()) {
				machine.push(new StringOperon(true, this.operand.asString(), machine));
				return -1;
			}
			machine.push(new StringArray(false, this.operand.getDims(), machine).withOperand(operand));
			return -1;

		}

		// When the next operand is already a string, the method returns before parseOperand and
		// pushes nothing.
		if (machine.peekOperand().isString()) {
			return -1;
		}
		// a$="ccccc"
		// a() =string(a$)
		this.operand = machine.parseOperand();
		if (!this.operand.isVariable()) {
			if (this.operand.isArray()) {
				machine.push(new StringArray(true, this.operand.getDims(), machine).withOperand(this.operand));
				return -1;
			}
			machine.push(new StringOperon(true, this.operand.asString(), machine));
			return -1;
		}

		// A whole-array string variable gets a StringArray built from itself, or a new array with
		// dims {1} when asVariableRef is null.
		if (this.operand.isWholeArray()) {
			if (this.operand.asVariableRef() == null) {
				int dims[] = { 1 };
				this.operand.assign(Value.createArray(1005, 1, dims, machine));
			} else {
				this.operand.assign(new StringArray(false, this.operand.getDims(), machine).withOperand(this.operand));
			}
			machine.push(this.operand);
			return -1;
		} else {
			if (isIndexed() || KeywordIndex.isArrayOpcode(this.operand.getOpcodeValue())) {
				if (this.operand.asVariableRef() == null) {
					int dims[] = { 1 };
					this.operand.assign(Value.createArray(1005, 1, dims, machine));
				} else {
					this.operand.assign(new StringArray(false, this.operand.getDims(), machine).withOperand(this.operand));
				}
			} else {
				// A scalar string variable keeps its asString value when it has a reference.
				if (this.operand.asVariableRef() == null) {
					this.operand.assign(new StringOperon(false, "", machine)); // string(a$)
				} else {
					this.operand.assign(new StringOperon(false, this.operand.asString(), machine));
				}
			}
			machine.push(this.operand);
			return -1;
		}
	}

}
