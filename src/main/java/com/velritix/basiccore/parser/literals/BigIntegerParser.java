/*
 * Turns the operand that follows on the interpreter's input into big-integer values and pushes the
 * result onto the interpreter's stack. getFlags has four paths: a parenthesised cast, an operand
 * already of this type, a non-variable operand, and a variable that is reassigned in place before
 * it is pushed. Every path returns -1.
 */
package com.velritix.basiccore.parser.literals;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.BigIntegerMatrix;
import com.velritix.basiccore.value.BigIntegerNumber;

import java.math.BigInteger;

public class BigIntegerParser extends Opcode {

	Operand operand;

	public BigIntegerParser(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {

		// 40 = '(', 41 = ')'
		if (machine.peekType() == 40) {
			machine.expect(40);
			operand = machine.parseOperand();
			machine.expect(41);
			// A cast scalar becomes one BigIntegerNumber through asBigInteger. Any other operand
			// becomes a BigIntegerMatrix shaped by getDims and filled through withOperand.
			if (operand.isScalar()) {
				machine.push(new BigIntegerNumber(true, operand.asBigInteger(), machine));
				return -1;
			}
			machine.push(new BigIntegerMatrix(false, operand.getDims(), machine).withOperand(operand));
			return -1;
		}

		// This return comes before parseOperand, so an operand that is already a big integer is
		// neither consumed nor pushed.
		if (machine.peekOperand().isBigInteger()) {
			return -1;
		}
		this.operand = machine.parseOperand();
		if (!this.operand.isVariable()) {
			if (this.operand.isArray()) {
				machine.push(new BigIntegerMatrix(true, operand.getDims(), machine).withOperand(operand));
				return -1;
			}
			machine.push(new BigIntegerNumber(true, operand.asBigInteger(), machine));
			return -1;
		}

		if (this.operand.isWholeArray()) {
			// When asVariableRef is null, the variable gets a new array with one dimension of size
			// 1 rather than a matrix built from itself.
			if (this.operand.asVariableRef() == null) {
				int dims[] = { 1 };
				this.operand.assign(Value.createArray(1029, 1, dims, machine));
			} else {
				this.operand.assign(new BigIntegerMatrix(false, this.operand.getDims(), machine).withOperand(this.operand));
			}
			machine.push(this.operand);
			return -1;
		} else {
			if (isIndexed() || KeywordIndex.isArrayOpcode(this.operand.getOpcodeValue())) {
				if (this.operand.asVariableRef() == null) {
					int dims[] = { 1 };
					this.operand.assign(Value.createArray(1029, 1, dims, machine));
				} else {
					this.operand.assign(new BigIntegerMatrix(false, this.operand.getDims(), machine).withOperand(this.operand));
				}
			} else {
				// A plain scalar variable keeps its value through asBigInteger, or starts at
				// BigInteger.ZERO when it has no reference.
				if (this.operand.asVariableRef() == null) {
					this.operand.assign(new BigIntegerNumber(false, BigInteger.ZERO, machine));
				} else {
					this.operand.assign(new BigIntegerNumber(false, this.operand.asBigInteger(), machine));
				}
			}
			machine.push(this.operand);
			return -1;
		}
	}
}
