/*
 * Converts the next operand into BigDecimal-based values and pushes the result onto the
 * interpreter's stack. The cast form consumes '(' operand ')'. An operand that is already a
 * BigDecimal causes an early return with nothing consumed. Other non-variable operands are wrapped
 * in new values. Variables are reassigned in place and then pushed. Each path returns -1.
 */
package com.velritix.basiccore.parser.literals;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.BigDecimalArray;
import com.velritix.basiccore.value.BigDecimalNumber;

import java.math.BigDecimal;

public class DecimalParser extends Opcode {

	Operand operand;

	public DecimalParser(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {

		// 40 = '(', 41 = ')'
		if (machine.peekType() == 40) {
			// Cast
			machine.expect(40);
			operand = machine.parseOperand();
			machine.expect(41);
			// A scalar inside the brackets becomes one BigDecimalNumber through asBigDecimal.
			// Otherwise a BigDecimalArray takes the operand's dims and contents.
			if (operand.isScalar()) {
				machine.push(new BigDecimalNumber(true, operand.asBigDecimal(), machine));
				return -1;
			}
			machine.push(new BigDecimalArray(false, operand.getDims(), machine).withOperand(operand));
			return -1;
		}

		// This check runs before parseOperand, so an operand already in BigDecimal form is not
		// consumed and nothing is pushed.
		if (machine.peekOperand().isBigDecimal()) {
			return -1;
		}

		this.operand = machine.parseOperand();
		if (!this.operand.isVariable()) {
			if (this.operand.isArray()) {
				machine.push(new BigDecimalArray(true, operand.getDims(), machine).withOperand(operand));
				return -1;
			}
			machine.push(new BigDecimalNumber(true, operand.asBigDecimal(), machine));
			return -1;
		}

		// A whole-array variable is assigned a BigDecimalArray of its own dims. Without a variable
		// reference it instead gets a new array with dims {1}.
		if (this.operand.isWholeArray()) {
			if (this.operand.asVariableRef() == null) {
				int dims[] = { 1 };
				this.operand.assign(Value.createArray(1030, 1, dims, machine));
			} else {
				this.operand.assign(new BigDecimalArray(false, this.operand.getDims(), machine).withOperand(this.operand));
			}
			machine.push(this.operand);
			return -1;
		} else {
			if (isIndexed() || KeywordIndex.isArrayOpcode(this.operand.getOpcodeValue())) {

				if (this.operand.asVariableRef() == null) {
					int dims[] = { 1 };
					this.operand.assign(Value.createArray(1030, 1, dims, machine));
				} else {
					this.operand.assign(new BigDecimalArray(false, this.operand.getDims(), machine).withOperand(this.operand));
				}

			} else {

				// For a plain scalar variable the value is BigDecimal.ZERO when asVariableRef is
				// null, else its current asBigDecimal value.
				if (this.operand.asVariableRef() == null) {
					this.operand.assign(new BigDecimalNumber(false, BigDecimal.ZERO, machine));
				} else {
					this.operand.assign(new BigDecimalNumber(false, this.operand.asBigDecimal(), machine));
				}
			}
			machine.push(this.operand);
			return -1;
		}
	}
}
