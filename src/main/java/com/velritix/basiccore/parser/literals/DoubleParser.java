/*
 * Converts the operand that follows into double-precision values, using RealNumber for scalars and
 * RealArray for arrays, and pushes the result onto the interpreter's stack. getFlags handles a
 * bracketed cast first, then an operand already of this type, then non-variable operands. A
 * variable is last, and it is reassigned in place before being pushed. Every path returns -1.
 */
package com.velritix.basiccore.parser.literals;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.RealArray;
import com.velritix.basiccore.value.RealNumber;

public class DoubleParser extends Opcode {

	Operand operand;

	public DoubleParser(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {

		// 40 = '(', 41 = ')'
		if (machine.peekType() == 40) {
			machine.expect(40);
			this.operand = machine.parseOperand();
			machine.expect(41);
			// A cast scalar is read with asDouble into a RealNumber. Any other operand is copied
			// into a RealArray with the same dims.
			if (operand.isScalar()) {
				machine.push(new RealNumber(true, operand.asDouble(), machine));
				return -1;
			}
			machine.push(new RealArray(false, operand.getDims(), machine).withOperand(operand));
			return -1;
		}

		// Returns before parseOperand, so a double operand is left unconsumed and nothing is
		// pushed.
		if (machine.peekOperand().isDouble()) {
			return -1;
		}

		this.operand = machine.parseOperand();
		// Literals and other non-variable operands are wrapped in new values constructed with
		// true; the variable branches below pass false.
		if (!this.operand.isVariable()) {
			if (this.operand.isArray()) {
				machine.push(new RealArray(true, operand.getDims(), machine).withOperand(operand));
				return -1;
			}
			machine.push(new RealNumber(true, operand.asDouble(), machine));
			return -1;
		}

		if (this.operand.isWholeArray()) {
			// b = double ( b() )
			if (this.operand.asVariableRef() == null) {
				int dims[] = { 1 };
				this.operand.assign(Value.createArray(1004, 1, dims, machine));
			} else {
				this.operand.assign(new RealArray(false, this.operand.getDims(), machine).withOperand(this.operand));
			}
			machine.push(this.operand);
			return -1;
		} else {
			if (isIndexed() || KeywordIndex.isArrayOpcode(this.operand.getOpcodeValue())) {
				// b=double(b())
				if (this.operand.asVariableRef() == null) {
					int dims[] = { 1 };
					this.operand.assign(Value.createArray(1004, 1, dims, machine));
				} else {
					this.operand.assign(new RealArray(false, this.operand.getDims(), machine).withOperand(this.operand));
				}

			} else {
				// A scalar variable without a reference starts at 0.0. Otherwise it is rebuilt
				// from its own asDouble value.
				if (this.operand.asVariableRef() == null) {
					this.operand.assign(new RealNumber(false, 0.0, machine));
				} else {
					this.operand.assign(new RealNumber(false, this.operand.asDouble(), machine));
				}
			}
			machine.push(this.operand);
			return -1;
		}
	}
}
