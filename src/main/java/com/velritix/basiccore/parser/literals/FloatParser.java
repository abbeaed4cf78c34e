/*
 * Turns the operand that follows into float values and pushes them onto the interpreter's stack.
 * getFlags tries, in order, a parenthesised cast, an operand already of float type, a non-variable
 * operand, and a variable. The variable case assigns a converted value back into the variable and
 * pushes the variable itself. All branches return -1.
 */
package com.velritix.basiccore.parser.literals;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.FloatMatrix;
import com.velritix.basiccore.value.FloatNumber;

public class FloatParser extends Opcode {

	Operand operand;

	public FloatParser(Interpreter machine) {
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
			// A scalar cast uses asFloat to build one FloatNumber. Array operands become a
			// FloatMatrix of matching dims filled through withOperand.
			if (operand.isScalar()) {
				machine.push(new FloatNumber(true, operand.asFloat(), machine));
				return -1;
			}
			machine.push(new FloatMatrix(false, operand.getDims(), machine).withOperand(operand));
			return -1;
		}

		// Nothing is consumed or pushed when the next operand is already a float.
		if (machine.peekOperand().isFloat()) {
			return -1;
		}
		// <float var>
		this.operand = machine.parseOperand();
		if (!this.operand.isVariable()) {
			if (this.operand.isArray()) {
				machine.push(new FloatMatrix(true, operand.getDims(), machine).withOperand(operand));
				return -1;
			}
			machine.push(new FloatNumber(true, operand.asFloat(), machine));
			return -1;
		}

		// A whole-array variable gets a FloatMatrix built from itself. When asVariableRef is null
		// it gets a new array whose only dimension is 1.
		if (this.operand.isWholeArray()) {
			// b = float ( b() )
			if (this.operand.asVariableRef() == null) {
				int dims[] = { 1 };
				this.operand.assign(Value.createArray(1028, 1, dims, machine));
			} else {
				this.operand.assign(new FloatMatrix(false, this.operand.getDims(), machine).withOperand(this.operand));
			}
			machine.push(this.operand);
			return -1;
		} else {
			if (isIndexed() || KeywordIndex.isArrayOpcode(this.operand.getOpcodeValue())) {
				// b=float(b())
				if (this.operand.asVariableRef() == null) {
					int dims[] = { 1 };
					this.operand.assign(Value.createArray(1028, 1, dims, machine));
				} else {
					this.operand.assign(new FloatMatrix(false, this.operand.getDims(), machine).withOperand(this.operand));
				}
			} else {

				// A scalar variable keeps its asFloat value, or starts at 0.0F when it has no
				// variable reference.
				if (this.operand.asVariableRef() == null) {
					this.operand.assign(new FloatNumber(false, 0.0F, machine));
				} else {
					this.operand.assign(new FloatNumber(false, this.operand.asFloat(), machine));
				}
			}
			machine.push(this.operand);
			return -1;
		}
	}
}
