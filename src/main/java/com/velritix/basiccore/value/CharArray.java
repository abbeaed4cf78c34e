/*
 * Holds a shaped block of 16-bit char values for the interpreter and carries out typed reads,
 * range-checked writes, and in-place arithmetic, bitwise, shift and comparison operators over it.
 * The flat buffer is allocated by containsAll once the inherited shape check accepts a dims array,
 * and it is sized by getRank(). Every per-element accessor indexes that buffer directly. Most
 * writes and compound operators refuse on a constant array first. They then either broadcast a
 * scalar operand over all elements or pair elements with a same-shaped operand, reporting
 * mismatches through the machine. appendTo and visit write and read the same tab-separated tag,
 * dims and chars layout.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

public class CharArray extends DimensionedArray {
	/**
	 * Flat element buffer, replaced wholesale by containsAll or visit rather than resized in
	 * place.
	 */
	private char[] data;

	/**
	 * Sizes the buffer from dims at once; if the shape check rejects dims, data is left null.
	 */
	public CharArray(boolean constant, int[] dims, Interpreter machine) {
		super(constant, machine);
		containsAll(dims);
	}

	public CharArray(boolean constant, Interpreter machine) {
		super(constant, machine);
		// Without auto-init the buffer stays null, so the array must be shaped by containsAll or
		// visit before any element is touched.
		if(machine.isAutoInitVariables())
			containsAll(new int[] { 1 });
	}

	@Override
	public int getArity() {
		// Compared with another operand's arity in compareTo2 and compareAt to decide which side
		// is converted into the other's type.
		return 3;
	}

	@Override
	public int getOpcode() {
		// The same tag is written by appendTo and required by visit.
		return 1025;
	}

	@Override
	public boolean isChar() {
		return true;
	}

	@Override
	public boolean isString() {
		return true;
	}

	@Override
	public boolean isUnit() {
		return (data[getCount()] == 1);
	}

	@Override
	public boolean containsAll(int[] dims) {
		// On success the previous contents are discarded for a zeroed buffer; on rejection the old
		// buffer is kept.
		if (matchesIntArray(dims)) {
			data = new char[getRank()];
			return true;
		}
		return false;
	}

	@Override
	public boolean boolAt(int index) {
		return (data[index] != 0);
	}

	@Override
	public byte byteAt(int index) {
		// char is unsigned, so only the upper bound can fail: a code of 200 passes and casts to
		// byte -56, while 300 is reported and 0 returned.
		if (data[index] >= -0x80 && data[index] <= 0xFF) {
			return (byte) data[index];
		}
		reportCharOverflow(data[index], 1015);
		return 0;
	}

	@Override
	public char charAt2(int index) {
		return data[index];
	}

	@Override
	public int intAt(int index) {
		return (int) data[index];
	}

	@Override
	public long longAt(int index) {
		return (long) data[index];
	}

	@Override
	public float floatAt(int index) {
		return (float) data[index];
	}

	@Override
	public double doubleAt(int index) {
		return (double) data[index];
	}

	@Override
	public BigInteger bigIntegerAt(int index) {
		// Built from the decimal text of the char code, so 'A' gives 65.
		return new BigInteger(Integer.toString((int) data[index]));
	}

	@Override
	public BigDecimal bigDecimalAt(int index) {
		return new BigDecimal(Integer.toString((int) data[index]));
	}

	@Override
	public Complex referenceAt(int index) {
		// The char code becomes the real part, with a zero imaginary part.
		return new Complex((double) data[index], 0.0);
	}

	@Override
	public String stringAt(int index) {
		return "" + data[index];
	}

	@Override
	public Operand setBooleanAt(int index, boolean b) {
		if (isConstant()) {
			reportConstantError();
		} else {
			// true is stored as code 1 and false as 0, matching the nonzero test in boolAt.
			data[index] = (char) (b ? 1 : 0);
		}
		return this;
	}

	@Override
	public Operand setByteAt(int index, byte b) {
		if (isConstant()) {
			reportConstantError();
		} else {
			// A negative byte sign-extends before narrowing, so -1 is stored as 0xFFFF.
			data[index] = (char) b;
		}
		return this;
	}

	@Override
	public Operand setCharAt(int index, char c) {
		if (isConstant()) {
			reportConstantError();
		} else {
			data[index] = c;
		}
		return this;
	}

	@Override
	public Operand setIntAt(int index, int i) {
		// Only 0..65535 is stored; values outside that range are reported with the opcode and
		// leave the element unchanged.
		if (isConstant())
			reportConstantError();
		else
			if (i < Character.MIN_VALUE)
				reportIntUnderflow(getOpcode(), i);
			else
				if (i > Character.MAX_VALUE)
					reportIntOverflow(getOpcode(), i);
				else
					data[index] = (char) i;
		return this;
	}

	@Override
	public Operand setLongAt(int index, long i) {
		if (isConstant())
			reportConstantError();
		else
			if (i < Character.MIN_VALUE)
				reportLongUnderflow(i, getOpcode());
			else
				if (i > Character.MAX_VALUE)
					reportLongOverflow(i, getOpcode());
				else
					data[index] = (char) i;
		return this;
	}

	@Override
	public Operand setFloatAt(int index, float i) {
		// The cast truncates toward zero, so 65.9 is stored as 65 ('A').
		if (isConstant())
			reportConstantError();
		else
			if (i < Character.MIN_VALUE)
				reportFloatUnderflow(i, getOpcode());
			else
				// NaN also counts as overflow
				if (!(i <= Character.MAX_VALUE))
					reportFloatOverflow(i, getOpcode());
				else
					data[index] = (char) i;
		return this;
	}

	@Override
	public Operand setDoubleAt(int index, double i) {
		if (isConstant())
			reportConstantError();
		else
			if (i < Character.MIN_VALUE)
				reportDoubleUnderflow(i, getOpcode());
			else
				// NaN also counts as overflow
				if (!(i <= Character.MAX_VALUE))
					reportDoubleOverflow(i, getOpcode());
				else
					data[index] = (char) i;
		return this;
	}

	@Override
	public Operand setBigIntegerAt(int index, BigInteger i) {
		// The value is converted through its decimal text only after it has passed both bounds.
		if (isConstant())
			reportConstantError();
		else
			if (i.compareTo(CharOperon.bigZero) < 0)
				reportBigIntegerUnderflow(i, getOpcode());
			else
				if (i.compareTo(CharOperon.bigMaxChar) > 0)
					reportBigIntegerOverflow(i, getOpcode());
				else
					data[index] = (char) Integer.parseInt(i.toString());

		return this;
	}

	@Override
	public Operand setBigDecimalAt(int index, BigDecimal i) {
		if (isConstant())
			reportConstantError();
		else
			if (i.compareTo(CharOperon.decimalZero) < 0)
				reportBigDecimalUnderflow(i, getOpcode());
			else
				if (i.compareTo(CharOperon.decimalMaxChar) > 0)
					reportBigDecimalOverflow(i, getOpcode());
				else {
					// toBigInteger drops the fraction, so 65.7 stores 65.
					data[index] = (char) Integer.parseInt(i.toBigInteger().toString());
				}
		return this;
	}

	@Override
	public Operand setReferenceAt(int index, Complex i) {
		// A nonzero imaginary part is rejected outright; otherwise only the real part is
		// range-checked and then truncated as in setDoubleAt.
		if (isConstant())
			reportConstantError();
		else
			if (i.getImag() != 0.0)
				machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
			else
				if (i.getReal() < (double) Character.MIN_VALUE)
					reportFractionUnderflow(i, getOpcode());
				else
					// NaN also counts as overflow
					if (!(i.getReal() <= (double) Character.MAX_VALUE))
						reportFractionOverflow(i, getOpcode());
					else
						data[index] = (char) i.getReal();
		return this;
	}

	@Override
	public Operand setStringAt(int index, String i) {
		// Only the first character is kept; a null or empty string stores code 0.
		if (isConstant())
			reportConstantError();
		else
			data[index] = (i != null && i.length() > 0 ? i.charAt(0) : 0);
		return this;
	}

	// in place operators
	@Override
	public Operand assignValueAt(int index, Operand b) {
		// Routed through setCharAt so the constant check applies.
		return setCharAt(index, b.asChar());
	}

	@Override
	public Operand assignValue(Operand b) {
		// A scalar is broadcast to every element; otherwise the buffer is reshaped to b's dims
		// when they differ, then copied element by element.
		if (b.isScalar()) {
			char n = b.asChar();
			for (int k = 0; k < data.length; k++) data[k] = n;
		} else {
			if (!sameDimensions(b))
				containsAll(b.getDims());
			for (int k = 0; k < data.length; k++)
				data[k] = b.charAt2(k);
		}
		return this;
	}

	@Override
	public Operand incrementValue() {
		if (isConstant()) {
			reportConstantError();
		} else {
			// char arithmetic wraps, so 0xFFFF increments to 0.
			for (int k = 0; k < data.length; k++)
				++data[k];
		}
		return this;
	}

	@Override
	public Operand incrementValueAt(int index) {
		if (isConstant())
			reportConstantError();
		else
			++data[index];
		return this;
	}

	@Override
	public Operand decrementValue() {
		if (isConstant()) {
			reportConstantError();
		} else {
			// Wraps the other way: 0 decrements to 0xFFFF.
			for (int k = 0; k < data.length; k++)
				--data[k];
		}
		return this;
	}

	@Override
	public Operand decrementValueAt(int index) {
		if (isConstant())
			reportConstantError();
		else
			--data[index];
		return this;
	}

	@Override
	public Operand addAssign(Operand b) {
		if (isConstant()) {
			reportConstantError();
		} else
			if (b.isScalar()) {
				char n = b.asChar();
				// Compound assignment narrows the int sum back to char, wrapping modulo 65536:
				// 60000 plus 10000 stores 4464.
				for (int k = 0; k < data.length; k++)
					data[k] += n;
			} else
				if (sameDimensions(b)) {
					for (int k = 0; k < data.length; k++)
						data[k] += b.charAt2(k);
				} else
					machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand addAssignAt(int index, Operand b) {
		if (isConstant())
			reportConstantError();
		else
			data[index] += b.asChar();
		return this;
	}

	@Override
	public Operand subtractAssign(Operand b) {
		if (isConstant())
			reportConstantError();
		else
			if (b.isScalar()) {
				char n = b.asChar();
				// Subtraction wraps likewise: 5 minus 10 stores 65531.
				for (int k = 0; k < data.length; k++)
					data[k] -= n;
			} else
				if (sameDimensions(b)) {
					for (int k = 0; k < data.length; k++)
						data[k] -= b.charAt2(k);
				} else
					machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand subtractAssignAt(int index, Operand b) {
		if (isConstant())
			reportConstantError();
		else
			data[index] -= b.asChar();
		return this;
	}

	@Override
	public Operand multiplyAssign(Operand b) {
		if (isConstant())
			reportConstantError();
		else
			if (b.isScalar()) {
				// Products wrap too: 300 times 300 is 90000, which is stored as 24464.
				char n = b.asChar();
				for (int k = 0; k < data.length; k++)
					data[k] *= n;
			} else
				if (sameDimensions(b)) {
					for (int k = 0; k < data.length; k++)
						data[k] *= b.charAt2(k);
				} else
					machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand multiplyAssignAt(int index, Operand b) {
		if (isConstant())
			reportConstantError();
		else
			data[index] *= b.asChar();
		return this;
	}

	@Override
	public Operand divideAssign(Operand b) {
		if (isConstant())
			reportConstantError();
		else
			if (b.isScalar()) {
				char n = b.asChar();
				// A zero scalar divisor is reported before any element changes.
				if (n == 0)
					machine.reportError(R.string.ERR_DIVIDEBYZERO);
				else
					for (int k = 0; k < data.length; k++)
						data[k] /= n;
			} else
				if (sameDimensions(b)) {
					char n;
					// Element-wise, the first zero divisor ends the loop with earlier elements
					// already divided and later ones untouched: {8,9,10} over {2,0,5} leaves
					// {4,9,10}.
					for (int k = 0; k < data.length; k++) {
						n = b.charAt2(k);
						if (n != 0)
							data[k] /= n;
						else {
							machine.reportError(R.string.ERR_DIVIDEBYZERO);
							return this;
						}
					}
				} else
					machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand divideAssignAt(int index, Operand b) {
		if (isConstant()) {
			reportConstantError();
		} else {
			char n;
			// Zero is tested before dividing, so the element is left as it was when the divisor is
			// 0.
			if ((n = b.asChar()) == 0)
				machine.reportError(R.string.ERR_DIVIDEBYZERO);
			else
				data[index] /= n;
		}
		return this;
	}

	@Override
	public Operand remainderAssign(Operand b) {
		if (isConstant()) {
			reportConstantError();
		} else
			if (b.isScalar()) {
				char n = b.asChar();
				if (n == 0)
					machine.reportError(R.string.ERR_DIVIDEBYZERO);
				else
					for (int k = 0; k < data.length; k++)
						data[k] %= n;
			} else
				if (sameDimensions(b)) {
					char n;
					// As in divideAssign, a zero divisor stops the loop with earlier remainders
					// already stored.
					for (int k = 0; k < data.length; k++) {
						n = b.charAt2(k);
						if (n != 0)
							data[k] %= n;
						else {
							machine.reportError(R.string.ERR_DIVIDEBYZERO);
							return this;
						}
					}
				} else
					machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand remainderAssignAt(int index, Operand b) {
		if (isConstant())
			reportConstantError();
		else
			data[index] %= b.asChar();
		return this;
	}

	@Override
	public Operand modAssign(Operand b) {
		// Chars are never negative, so remainder and modulo give the same result here.
		return remainderAssign(b);
	}

	@Override
	public Operand modAssignAt(int index, Operand b) {
		return remainderAssignAt(index, b);
	}

	@Override
	public Operand powerAssign(Operand b) {
		double p;
		// Each power is computed in double and stored through setDoubleAt, so constant, truncation
		// and range checks apply per element: 2 to the 0.5 stores 1, while 300 squared (90000) is
		// reported and that element is kept.
		if (b.isScalar()) {
			p = b.asDouble();
			for (int k = 0; k < data.length; k++)
				setDoubleAt(k, Math.pow(doubleAt(k), p));
		} else
			if (sameDimensions(b)) {
				for (int k = 0; k < data.length; k++)
					setDoubleAt(k, Math.pow(doubleAt(k), b.doubleAt(k)));
			} else
				machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand powerAssignAt(int index, Operand b) {
		setDoubleAt(index, Math.pow(doubleAt(index), b.asDouble()));
		return this;
	}

	@Override
	public Operand logicalNot() {
		// Any nonzero code becomes 0, and 0 becomes 1.
		if (isConstant()) {
			reportConstantError();
		} else
			for (int k = 0; k < data.length; k++)
				data[k] = (char) (data[k] == 0 ? 1 : 0);
		return this;
	}

	@Override
	public Operand logicalNotAt(int index) {
		if (isConstant()) {
			reportConstantError();
		} else
			data[index] = (char) (data[index] == 0 ? 1 : 0);
		return this;
	}

	@Override
	public Operand andAssign(Operand b) {
		if (isConstant()) {
			reportConstantError();
		} else
			if (b.isScalar()) {
				// Bitwise AND works on the raw 16-bit codes of both operands.
				char n = b.asChar();
				for (int k = 0; k < data.length; k++)
					data[k] &= n;
			} else
				if (sameDimensions(b)) {
					for (int k = 0; k < data.length; k++)
						data[k] &= b.charAt2(k);
				} else
					machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand andAssignAt(int index, Operand b) {
		if (isConstant()) {
			reportConstantError();
		} else
			data[index] &= b.asChar();
		return this;
	}

	@Override
	public Operand orAssign(Operand b) {
		if (isConstant()) {
			reportConstantError();
		} else
			if (b.isScalar()) {
				for (int k = 0; k < data.length; k++)
					data[k] |= b.asChar();
			} else
				if (sameDimensions(b)) {
					for (int k = 0; k < data.length; k++)
						data[k] |= b.charAt2(k);
				} else
					machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand orAssignAt(int index, Operand b) {
		if (isConstant()) {
			reportConstantError();
		} else
			data[index] |= b.asChar();
		return this;
	}

	@Override
	public Operand xorAssign(Operand b) {
		if (isConstant())
			reportConstantError();
		else
			if (b.isScalar()) {
				for (int k = 0; k < data.length; k++)
					data[k] ^= b.asChar();
			} else
				if (sameDimensions(b)) {
					for (int k = 0; k < data.length; k++)
						data[k] ^= b.charAt2(k);
				} else
					machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand xorAssignAt(int index, Operand b) {
		if (isConstant())
			reportConstantError();
		else
			data[index] ^= b.asChar();
		return this;
	}

	// unary operators
	@Override
	public Operand bitwiseNot() {
		// ~ promotes to int and flips all 32 bits; masking to 16 bits before narrowing turns 'A'
		// (0x41) into 0xFFBE.
		if (isConstant())
			reportConstantError();
		else
			for (int k = 0; k < data.length; k++)
				data[k] = (char) ((~data[k]) & 0xffff);
		return this;
	}

	@Override
	public Operand bitwiseNotAt(int index) {
		if (isConstant())
			reportConstantError();
		else
			data[index] = (char) ((~data[index]) & 0xffff);
		return this;
	}

	@Override
	public Operand shiftLeftAssign(Operand b) {
		if (isConstant())
			reportConstantError();
		else
			if (b == null)
				machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
			else
				if (b.isScalar()) {
					// The count comes from the byte value. The char is promoted to int, shifted by
					// the low five bits of that count and narrowed back, so 0x1234 shifted left by
					// 8 stores 0x3400.
					byte n = b.asByte();
					for (int k = 0; k < data.length; k++)
						data[k] <<= n;
				} else
					if (sameDimensions(b)) {
						for (int k = 0; k < data.length; k++)
							data[k] <<= b.byteAt(k);
					} else
						machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand shiftLeftAssignAt(int index, Operand b) {
		if (isConstant())
			reportConstantError();
		else
			data[index] <<= b.asByte();
		return this;
	}

	@Override
	public Operand shiftRightAssign(Operand b) {
		if (isConstant())
			reportConstantError();
		else
			if (b == null)
				machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
			else
				if (b.isScalar()) {
					// Promoted chars are non-negative, so a signed right shift acts like an
					// unsigned one: 0x8000 shifted by 4 gives 0x0800.
					byte n = b.asByte();
					for (int k = 0; k < data.length; k++)
						data[k] >>= n;
				} else
					if (sameDimensions(b)) {
						for (int k = 0; k < data.length; k++)
							data[k] >>= b.byteAt(k);
					} else
						machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand shiftRightAssignAt(int index, Operand b) {
		if (isConstant())
			reportConstantError();
		else
			data[index] >>= b.asByte();
		return this;
	}

	@Override
	public Operand unsignedShiftRightAssign(Operand b) {
		if (isConstant())
			reportConstantError();
		else
			if (b == null)
				machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
			else
				if (b.isScalar()) {
					byte n = b.asByte();
					for (int k = 0; k < data.length; k++)
						data[k] >>>= n;
				} else
					if (sameDimensions(b)) {
						for (int k = 0; k < data.length; k++)
							data[k] >>>= b.charAt2(k);
					} else
						machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		return this;
	}

	@Override
	public Operand unsignedShiftRightAssignAt(int index, Operand b) {
		if (isConstant())
			reportConstantError();
		else
			data[index] >>>= b.asByte();
		return this;
	}

	@Override
	public Operand negateValue() {
		// Negation is not supported for chars: an error is always reported and the values stay as
		// they are.
		machine.reportError(R.string.CHAR_SIGN_ERROR);
		return this;
	}

	// comparison operators
	@Override
	public int compareTo2(Operand b) {
		// When b's type ranks higher, this array is first converted into b's type through
		// b.applyTo and the comparison is redone there.
		if (b.getArity() > getArity()) return b.applyTo(this).compareTo2(b);
		int i, n;
		// Against a scalar, elements are checked in order and the first unequal one decides: {5,7}
		// against 5 gives 1, so 0 results only when every element equals the scalar.
		if (b.isScalar()) {
			n = b.asInt();
			for (char datum : data) {
				if (datum > n) return 1;
				if (datum < n) return -1;
			}
			return 0;
		} else
			if (sameDimensions(b)) {
				for (int k = 0; k < data.length; k++) {
					i = b.intAt(k);
					if (data[k] > i) return 1;
					if (data[k] < i) return -1;
				}
			} else return compareShape(b);
		return 0;
	}

	@Override
	public int compareAt(int aOffset, Operand b) {
		if (b.getArity() > getArity()) {
			// A higher-ranked scalar compares against a value of its own kind, obtained from
			// resolveSelf and set to this one element.
			if (b.isScalar())
				return b.resolveSelf().setChar(data[aOffset]).compareTo2(b);
			return b.applyTo(this).compareAt(aOffset, b);
		} else
			if (b.isScalar()) {
				int c = b.asInt();
				if (data[aOffset] > c) return 1;
				if (data[aOffset] < c) return -1;
			} else {
				// Against an array, this single element is compared with each of b's elements in
				// turn until one differs.
				char c = data[aOffset];
				for (int k = 0, size = b.getRank(); k < size; k++) {
					int e = b.intAt(k);
					if (c > e) return 1;
					if (c < e) return -1;
				}
			}
		return 0;
	}

	// array operators
	@Override
	public Operand withOperand(Operand b) {
		// containsAll is tried only when shapes differ; if it rejects b's dims, nothing is copied
		// and no error is reported.
		if (isConstant())
			reportConstantError();
		else
			if (b == null)
				machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
			else
				if (b.isScalar())
					Arrays.fill(data, b.asChar());
				else
					if (sameDimensions(b) || containsAll(b.getDims()))
						for (int k = 0; k < data.length; k++)
							data[k] = b.charAt2(k);
		return this;
	}

	@Override
	public Operand applyTo(Operand a) {
		// Converts a into char form: a scalar becomes a new non-constant CharOperon, and an array
		// becomes a new non-constant CharArray of a's shape filled through withOperand.
		return a.isScalar() ? new CharOperon(false, a.asChar(), machine) : new CharArray(false, a.getDims(), machine).withOperand(a);
	}

	@Override
	public void setSlot(int start, int end, boolean right) {
		// Sorts the half-open range [start, end) by char code; an unallocated buffer is left
		// alone.
		if (data != null)
			Arrays.sort(data, start, end);
	}

	// storing / loading
	@Override
	public StringBuilder appendTo(StringBuilder s) {
		// The separator goes in only after earlier content, so several values can be appended to
		// one builder.
		if (s.length() > 0)
			s.append('\t');
		// Writes the tag, then the dims, then the chars, the order in which visit reads them back.
		DataStream.writeInt(s, 1025);
		s.append('\t');
		DataStream.writeIntArray(s, getDims());
		s.append('\t');
		DataStream.writeCharArray(s, data);
		return s;
	}

	@Override
	public void visit(DataStream dataStream) {
		if (isConstant())
			reportConstantError();
		else {
			// A wrong tag is reported before anything further is read from the stream.
			int t = dataStream.readInt();
			if (t != 1025)
				machine.reportError(R.string.ERR_LOADCODEERROR_DIMFLT);
			else {
				int[] dims = dataStream.readIntArray();
				// A null dims array leaves the current contents unchanged. Otherwise containsAll
				// validates the dims, and the loaded array then replaces the zeroed buffer, so the
				// final length comes from the stream.
				if (dims != null) {
					containsAll(dims);
					data = dataStream.readCharArray();
					if (data == null)
						machine.reportError(R.string.ERR_OUTOFMEMORY);
				}
			}
		}
	}
}
