/*
 * Turns the next operand on the interpreter's input into boolean values and pushes the result onto
 * the interpreter's stack. Unlike the sibling parsers it extends NumericFunction, which supplies
 * isIndexed. A bracketed operand is cast, an operand that is already boolean is left alone,
 * non-variable operands are wrapped, and variables are reassigned in place. Every path returns -1.
 */
package com.velritix.basiccore.parser.literals;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.builtins.NumericFunction;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.BoolMatrix;
import com.velritix.basiccore.value.BoolScalar;

public class BooleanParser extends NumericFunction {

	Operand operand;

	public BooleanParser(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {

		// 40 = '(', 41 = ')'
		if (machine.peekType() == 40) {
			machine.expect(40);
			operand = machine.parseOperand();
			machine.expect(41);
			// Inside the brackets a scalar is read with asBoolean into a single BoolScalar. Any
			// other operand becomes a BoolMatrix sized by its dims.
			if (operand.isScalar()) {
				machine.push(new BoolScalar(true, operand.asBoolean(), machine));
				return -1;
			}
			machine.push(new BoolMatrix(false, operand.getDims(), machine).withOperand(operand));
			return -1;
		}

		// Returning here skips parseOperand, so a boolean operand is neither consumed nor pushed.
		if (machine.peekOperand().isBoolean()) {
			return -1;
		}

		this.operand = machine.parseOperand();
		// Non-variable operands produce new values with true as the first constructor argument.
		// The variable paths below pass false.
		if (!this.operand.isVariable()) {
			if (this.operand.isArray()) {
				machine.push(new BoolMatrix(true, operand.getDims(), machine).withOperand(operand));
				return -1;
			}
			machine.push(new BoolScalar(true, operand.asBoolean(), machine));
			return -1;
		}

		if (this.operand.isWholeArray()) {
			if (this.operand.asVariableRef() == null) {
				int dims[] = { 1 };
				this.operand.assign(Value.createArray(1023, 1, dims, machine));
			} else {
				this.operand.assign(new BoolMatrix(false, this.operand.getDims(), machine).withOperand(this.operand));
			}
			machine.push(this.operand);
			return -1;
		} else {
			if (isIndexed() || KeywordIndex.isArrayOpcode(this.operand.getOpcodeValue())) {
				if (this.operand.asVariableRef() == null) {
					int dims[] = { 1 };
					this.operand.assign(Value.createArray(1023, 1, dims, machine));
				} else {
					this.operand.assign(new BoolMatrix(false, this.operand.getDims(), machine).withOperand(this.operand));
				}
			} else {
				// A scalar variable keeps its current value via asBoolean, or starts at false when
				// asVariableRef is null.
				if (this.operand.asVariableRef() == null) {
					this.operand.assign(new BoolScalar(false, false, machine));
				} else {
					this.operand.assign(new BoolScalar(false, this.operand.asBoolean(), machine));
				}
			}
			machine.push(this.operand);
			return -1;
		}
	}
}
