/*
 * Produces int values from the operand that follows on the interpreter's input and pushes the
 * result onto the interpreter's stack. getFlags handles a bracketed cast, returns early for
 * operands already of int type, and wraps non-variable operands. A variable is rewritten in place
 * to an IntegerValue or IntArrayValue and then pushed. Each path returns -1.
 */
package com.velritix.basiccore.parser.literals;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.IntArrayValue;
import com.velritix.basiccore.value.IntegerValue;

public class IntParser extends Opcode {

	Operand operand;

	public IntParser(Interpreter machine) {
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
			// A cast scalar is converted by asInt into one IntegerValue. Other operands are copied
			// into an IntArrayValue sized by getDims.
			if (operand.isScalar()) {
				machine.push(new IntegerValue(true, operand.asInt(), machine));
				return -1;
			}
			machine.push(new IntArrayValue(false, operand.getDims(), machine).withOperand(operand));
			return -1;
		}

		// Returning before parseOperand means an int operand is neither consumed nor pushed.
		if (machine.peekOperand().isInt()) {
			return -1;
		}

		this.operand = machine.parseOperand();
		if (!this.operand.isVariable()) {
			if (this.operand.isArray()) {
				machine.push(new IntArrayValue(true, operand.getDims(), machine).withOperand(operand));
				return -1;
			}
			machine.push(new IntegerValue(true, operand.asInt(), machine));
			return -1;
		}

		if (this.operand.isWholeArray()) {
			if (this.operand.asVariableRef() == null) {
				int dims[] = { 1 };
				this.operand.assign(Value.createArray(1026, 1, dims, machine));
			} else {
				this.operand.assign(new IntArrayValue(false, this.operand.getDims(), machine).withOperand(this.operand));
			}
			machine.push(this.operand);
			return -1;
		} else {
			// Array handling applies when isIndexed is true or the operand's opcode satisfies
			// isArrayOpcode. Without a variable reference, the array created has dims {1}.
			if (isIndexed() || KeywordIndex.isArrayOpcode(this.operand.getOpcodeValue())) {
				if (this.operand.asVariableRef() == null) {
					int dims[] = { 1 };
					this.operand.assign(Value.createArray(1026, 1, dims, machine));
				} else {
					this.operand.assign(new IntArrayValue(false, this.operand.getDims(), machine).withOperand(this.operand));
				}

			} else {
				// A plain scalar variable with no reference starts at 0. Otherwise it keeps the
				// value read by asInt.
				if (this.operand.asVariableRef() == null) {
					this.operand.assign(new IntegerValue(false, 0, machine));
				} else {
					this.operand.assign(new IntegerValue(false, this.operand.asInt(), machine));
				}
			}
			machine.push(this.operand);
			return -1;
		}
	}
}
