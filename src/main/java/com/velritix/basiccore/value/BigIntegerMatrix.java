/*
 * Holds an interpreter array of arbitrary-precision integers, stored flat in one BigInteger array
 * whose length comes from getRank() once matchesIntArray accepts the dimensions. Element reads
 * convert to narrower Java types after a range check against bounds held by other value classes,
 * reporting underflow or overflow and returning 0 when out of range. Most mutators first test
 * isConstant and report an error instead of writing. Whole-array operators take either a scalar,
 * applied to every element, or an operand for which sameAs holds, combined element by element on
 * the flat index; any other shape raises a dimension error. appendTo and visit write and read the
 * same opcode, dimensions and element sequence.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Array of big integer numbers.
 */
public class BigIntegerMatrix extends DimensionedArray {

	/**
	 * Flat element storage indexed by the n of every xxxAt method; after containsAll every slot
	 * holds a non-null value, starting at zero, and it stays null until containsAll succeeds.
	 */
	private BigInteger[] values;

	/**
	 * Variables built without explicit dimensions get one dimension of size one only when the
	 * interpreter auto-initialises variables; otherwise the storage is allocated later by
	 * containsAll, withOperand or visit.
	 */
	public BigIntegerMatrix(final boolean pushed, final Interpreter machine) {
		super(pushed, machine);
		if (machine.isAutoInitVariables()) {
			containsAll(new int[] { 1 });
		}
	}

	/**
	 * If matchesIntArray rejects dims, containsAll returns false and the storage is not allocated
	 * here.
	 */
	public BigIntegerMatrix(final boolean pushed, final int[] dims,
			final Interpreter machine) {
		super(pushed, machine);
		containsAll(dims);
	}

	@Override
	public boolean isUnit() {
		return values[getCount()].abs().equals(BigInteger.ONE);
	}

	/**
	 * This code is written first by appendTo and must match the first integer read back in visit,
	 * or loading fails.
	 */
	@Override
	public int getOpcode() {
		return 1029;
	}

	/**
	 * Returns the arity of the operand.
	 */
	@Override
	public int getArity() {
		// compareTo2 and compareAt compare this number with the other operand's arity to decide
		// which side is converted before comparing.
		return 6;
	}

	@Override
	public boolean isBigInteger() {
		return true;
	}

	/**
	 * Allocation replaces the whole storage and resets every element to zero, so existing contents
	 * are lost even when the new shape holds as many elements; when dims are rejected the old
	 * array is kept and false is returned.
	 */
	@Override
	public boolean containsAll(final int[] dims) {
		if (!matchesIntArray(dims)) {
			return false;
		}
		values = new BigInteger[getRank()];
		Arrays.fill(values, BigInteger.ZERO);
		return true;
	}

	@Override
	public boolean boolAt(final int n) {
		return !values[n].equals(BigInteger.ZERO);
	}

	@Override
	public byte byteAt(final int n) {
		// Both bounds are inclusive; a value below the lower bound is reported as underflow and
		// one above the upper bound as overflow, and either way 0 is returned after the report.
		final BigInteger v = values[n];
		if (v.compareTo(ByteNumber.MIN_BIG_INTEGER) >= 0
				&& v.compareTo(ByteNumber.MAX_BIG_INTEGER) <= 0) {
			return v.byteValue();
		} else if (v.compareTo(ByteNumber.MIN_BIG_INTEGER) < 0) {
			reportBigIntegerUnderflow(v, 1015);
		} else {
			reportBigIntegerOverflow(v, 1015);
		}
		return 0;
	}

	@Override
	public char charAt2(final int n) {
		// Within range the int value fits a char exactly, so the cast loses nothing; negatives are
		// reported as underflow.
		final BigInteger v = values[n];
		if (v.compareTo(CharOperon.bigZero) >= 0
				&& v.compareTo(CharOperon.bigMaxChar) <= 0) {
			return (char) v.intValue();
		} else if (v.compareTo(CharOperon.bigZero) < 0) {
			reportBigIntegerUnderflow(v, 1016);
		} else {
			reportBigIntegerOverflow(v, 1016);
		}
		return 0;
	}

	@Override
	public int intAt(final int n) {
		// The same inclusive two-sided check as byteAt, with int bounds and its own error code.
		final BigInteger v = values[n];
		if (v.compareTo(IntegerValue.minBigInt) >= 0
				&& v.compareTo(IntegerValue.maxBigInt) <= 0) {
			return v.intValue();
		} else if (v.compareTo(IntegerValue.minBigInt) < 0) {
			reportBigIntegerUnderflow(v, 1017);
		} else {
			reportBigIntegerOverflow(v, 1017);
		}
		return 0;
	}

	@Override
	public long longAt(final int n) {
		final BigInteger v = values[n];
		if (v.compareTo(LongValue.minLongInteger) >= 0
				&& v.compareTo(LongValue.maxUnsignedLongInteger) <= 0) {
			return v.longValue();
		} else if (v.compareTo(LongValue.minLongInteger) < 0) {
			reportBigIntegerUnderflow(v, 1018);
		} else {
			reportBigIntegerOverflow(v, 1018);
		}
		return 0;
	}

	@Override
	public float floatAt(final int n) {
		// The range check only decides whether the value is reported; in range, floatValue may
		// still round a value with more significant digits than a float carries.
		final BigInteger v = values[n];
		if (v.compareTo(FloatNumber.minIntegerBound) >= 0
				&& v.compareTo(FloatNumber.maxIntegerBound) <= 0) {
			return v.floatValue();
		} else if (v.compareTo(FloatNumber.minIntegerBound) < 0) {
			reportBigIntegerUnderflow(v, 1019);
		} else {
			reportBigIntegerOverflow(v, 1019);
		}
		return 0;
	}

	@Override
	public double doubleAt(final int n) {
		final BigInteger v = values[n];
		if (v.compareTo(RealNumber.minDoubleInteger) >= 0
				&& v.compareTo(RealNumber.maxDoubleInteger) <= 0) {
			return v.doubleValue();
		} else if (v.compareTo(RealNumber.minDoubleInteger) < 0) {
			reportBigIntegerUnderflow(v, 1003);
		} else {
			reportBigIntegerOverflow(v, 1003);
		}
		return 0;
	}

	@Override
	public BigInteger bigIntegerAt(final int n) {
		// Returns the stored instance itself; BigInteger is immutable, so callers cannot change
		// the element through it.
		return values[n];
	}

	@Override
	public BigDecimal bigDecimalAt(final int n) {
		return new BigDecimal(values[n]);
	}

	@Override
	public String stringAt(final int n) {
		return values[n].toString();
	}

	@Override
	public Operand setBooleanAt(final int n, final boolean x) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		// Booleans are stored as 1 for true and 0 for false, the same rule boolAt reads back as
		// nonzero.
		values[n] = x ? BigInteger.ONE : BigInteger.ZERO;
		return this;
	}

	@Override
	public Operand setByteAt(final int n, final byte x) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		// The value goes through its decimal text, for example -7 becomes "-7" and then the
		// BigInteger -7.
		values[n] = new BigInteger(Integer.toString(x));
		return this;
	}

	@Override
	public Operand setCharAt(final int n, final char x) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		// A char is widened to its unsigned code before conversion, so the stored value is never
		// negative.
		values[n] = new BigInteger(Integer.toString(x));
		return this;
	}

	@Override
	public Operand setIntAt(final int n, final int x) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		values[n] = new BigInteger(Integer.toString(x));
		return this;
	}

	@Override
	public Operand setLongAt(final int n, final long x) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		values[n] = new BigInteger(Long.toString(x));
		return this;
	}

	@Override
	public Operand setFloatAt(final int n, final float x) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		// Math.rint rounds to the nearest integer with ties to even, so 2.5 becomes 2 and 3.5
		// becomes 4; the decimal text such as "4.0" or "1.0E20" is then parsed by BigDecimal. NaN
		// or infinite input makes the BigDecimal constructor throw NumberFormatException.
		values[n] = new BigDecimal(Double.toString(Math.rint(x)))
				.toBigInteger();
		return this;
	}

	@Override
	public Operand setDoubleAt(final int n, final double x) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		// Same rounding as setFloatAt, applied to the full double value.
		values[n] = new BigDecimal(Double.toString(Math.rint(x)))
				.toBigInteger();
		return this;
	}

	@Override
	public Operand setBigIntegerAt(final int n, final BigInteger x) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		// Stores the given instance directly; sharing is harmless because BigInteger values are
		// immutable.
		values[n] = x;
		return this;
	}

	@Override
	public Operand setBigDecimalAt(final int n, final BigDecimal x) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		// toBigInteger drops the fraction toward zero, so 2.9 becomes 2 and -2.9 becomes -2;
		// powerAssign, expValue, sin, cos and tan rely on this to turn decimal results into
		// integers.
		values[n] = x.toBigInteger();
		return this;
	}

	/**
	 * Stores the real part of a complex number in this matrix; a nonzero
	 * imaginary part is reported as an error.
	 * 
	 * @param n
	 *            is the position of the element in this aggregate.
	 * @param x
	 *            is the complex you want to store in this aggregate.
	 * @return a reference to this.
	 */
	@Override
	public Operand setReferenceAt(final int n, final Complex x) {
		// Unlike setDoubleAt, the real part is not rounded first, so 3.7 is truncated to 3.
		if (isConstant())
			reportConstantError();
		else if (x.getImag() != 0)
			machine.raiseErrorWith(R.string.ERR_IMAGINARY_NOT_ZERO,
					asString());
		else
			values[n] = new BigDecimal(Double.toString(x.getReal()))
					.toBigInteger();
		return this;
	}

	@Override
	public Operand setStringAt(final int n, final String x) {
		if (isConstant()) {
			reportConstantError();
		} else
			try {
				// Any parsing failure is caught and reported with the offending text, leaving the
				// element unchanged.
				values[n] = BigMath.toWholeBigInteger(x);
			} catch (final Exception e) {
				machine.raiseErrorWith(
						R.string.ERR_INVALIDNUMERICFORMAT, x);
			}
		return this;
	}

	@Override
	public Operand assignValueAt(final int n, final Operand y) {
		// The constant check happens inside setBigIntegerAt.
		return setBigIntegerAt(n, y.asBigInteger());
	}

	@Override
	public Operand assignValue(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			// One converted scalar fills every slot, so an array of 4 becomes four equal elements.
			final BigInteger v = y.asBigInteger();
			for (int i = 0; i < values.length; i++) {
				values[i] = v;
			}
		} else {
			// A differently shaped source reshapes this array first, discarding the old contents,
			// before copying element by element.
			if (!sameAs(y)) {
				containsAll(y.getDims());
			}
			for (int i = 0; i < values.length; i++) {
				values[i] = y.bigIntegerAt(i);
			}
		}
		return this;
	}

	@Override
	public Operand incrementValue() {
		if (isConstant())
			reportConstantError();
		else
			for (int i = 0; i < values.length; i++)
				values[i] = values[i].add(BigInteger.ONE);
		return this;
	}

	@Override
	public Operand incrementValueAt(final int n) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].add(BigInteger.ONE);
		return this;
	}

	@Override
	public Operand decrementValue() {
		if (isConstant())
			reportConstantError();
		else
			for (int i = 0; i < values.length; i++)
				values[i] = values[i].subtract(BigInteger.ONE);
		return this;
	}

	@Override
	public Operand decrementValueAt(final int n) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].subtract(BigInteger.ONE);
		return this;
	}

	@Override
	public Operand addAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			final BigInteger v = y.asBigInteger();
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].add(v);
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].add(y.bigIntegerAt(i));
			}
		}
		return this;
	}

	@Override
	public Operand addAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].add(y.asBigInteger());
		return this;
	}

	@Override
	public Operand subtractAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			final BigInteger v = y.asBigInteger();
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].subtract(v);
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].subtract(y.bigIntegerAt(i));
			}
		}
		return this;
	}

	@Override
	public Operand subtractAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].subtract(y.asBigInteger());
		return this;
	}

	@Override
	public Operand multiplyAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			final BigInteger v = y.asBigInteger();
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].multiply(v);
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].multiply(y.bigIntegerAt(i));
			}
		}
		return this;
	}

	@Override
	public Operand multiplyAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].multiply(y.asBigInteger());
		return this;
	}

	@Override
	public Operand divideAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			final BigInteger v = y.asBigInteger();
			// A zero scalar divisor is reported before any element changes. BigInteger.divide
			// truncates toward zero, so -7 divided by 2 gives -3.
			if (v.equals(BigInteger.ZERO)) {
				machine.raiseError(R.string.ERR_DIVIDEBYZERO);
			} else {
				for (int i = 0; i < values.length; i++) {
					values[i] = values[i].divide(v);
				}
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			// Element-wise division stops at the first zero divisor: elements before it are
			// already divided and later ones keep their old values.
			for (int i = 0; i < values.length; i++) {
				final BigInteger v = y.bigIntegerAt(i);
				if (v.equals(BigInteger.ZERO)) {
					machine.raiseError(R.string.ERR_DIVIDEBYZERO);
					break;
				}
				values[i] = values[i].divide(v);
			}
		}
		return this;
	}

	@Override
	public Operand divideAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else {
			final BigInteger v = y.asBigInteger();
			if (v.equals(BigInteger.ZERO)) {
				machine.raiseError(R.string.ERR_DIVIDEBYZERO);
			} else
				values[n] = values[n].divide(v);
		}
		return this;
	}

	@Override
	public Operand remainderAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			final BigInteger v = y.asBigInteger();
			if (v.equals(BigInteger.ZERO))
				machine.raiseError(R.string.ERR_DIVIDEBYZERO);
			else
			for (int i = 0; i < values.length; i++) {
				// remainder takes the sign of the dividend, so -7 remainder 3 is -1 and 7
				// remainder -3 is 1.
				values[i] = values[i].remainder(v);
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			for (int i = 0; i < values.length; i++) {
				final BigInteger v = y.bigIntegerAt(i);
				if (v.equals(BigInteger.ZERO)) {
					machine.raiseError(R.string.ERR_DIVIDEBYZERO);
					break;
				}
				values[i] = values[i].remainder(v);
			}
		}
		return this;
	}

	@Override
	public Operand remainderAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].remainder(y.asBigInteger());
		return this;
	}

	@Override
	public Operand modAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			final BigInteger v = y.asBigInteger();
			if (v.signum() == 0)
				machine.raiseError(R.string.ERR_DIVIDEBYZERO);
			else
			for (int i = 0; i < values.length; i++) {
				// A negative remainder is shifted by the divisor, so for -7 and 3 the remainder -1
				// becomes 2, a result that is never negative for a positive divisor.
				values[i] = values[i].remainder(v);
				if (values[i].signum() < 0) values[i] = values[i].add(v);
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			for (int i = 0; i < values.length; i++) {
				final BigInteger v = y.bigIntegerAt(i);
				if (v.signum() == 0) {
					machine.raiseError(R.string.ERR_DIVIDEBYZERO);
					break;
				}
				values[i] = values[i].remainder(v);
				if (values[i].signum() < 0) values[i] = values[i].add(v);
			}
		}
		return this;
	}

	@Override
	public Operand modAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else {
			// BigInteger.mod needs a positive modulus and throws ArithmeticException otherwise;
			// for a positive modulus it matches modAssign, so -7 mod 3 gives 2.
			values[n] = values[n].mod(y.asBigInteger());
		}
		return this;
	}

	@Override
	public Operand powerAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else
			try {
				// Each element is raised in BigDecimal at the current BigMath precision and stored
				// back through setBigDecimalAt, which drops any fraction toward zero.
				if (y.isScalar()) {
					for (int i = 0; i < values.length; i++) {
						setBigDecimalAt(
								i,
								BigMath.power(bigDecimalAt(i),
										y.asBigDecimal(),
										BigMath.getPrecision()));
					}
				} else if (!sameAs(y)) {
					machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
				} else {
					for (int i = 0; i < values.length; i++) {
						setBigDecimalAt(
								i,
								BigMath.power(bigDecimalAt(i),
										y.bigDecimalAt(i),
										BigMath.getPrecision()));
					}
				}
			} catch (final Exception e) {
				// A failure in any element is reported with the exception's message; elements
				// already processed keep their new values.
				machine.raiseErrorWith(R.string.ERR_ILLEGALBIGPOWER,
						e.getMessage());
			}
		return this;
	}

	@Override
	public Operand powerAssignAt(final int n, final Operand y) {
		// The constant check is made by setBigDecimalAt when the truncated result is stored.
		setBigDecimalAt(
				n,
				BigMath.power(bigDecimalAt(n), y.asBigDecimal(),
						BigMath.getPrecision()));
		return this;
	}

	@Override
	public Operand logicalNot() {
		if (isConstant())
			reportConstantError();
		else
			for (int i = 0; i < values.length; i++)
				values[i] = values[i].equals(BigInteger.ZERO) ? BigInteger.ONE
						: BigInteger.ZERO;
		return this;
	}

	@Override
	public Operand logicalNotAt(final int n) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].equals(BigInteger.ZERO) ? BigInteger.ONE
					: BigInteger.ZERO;
		return this;
	}

	@Override
	public Operand andAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			final BigInteger v = y.asBigInteger();
			for (int i = 0; i < values.length; i++) {
				// BigInteger.and works on two's-complement values of unbounded width, so negative
				// operands behave as if sign-extended without limit.
				values[i] = values[i].and(v);
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].and(y.bigIntegerAt(i));
			}
		}
		return this;
	}

	@Override
	public Operand andAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].and(y.asBigInteger());
		return this;
	}

	@Override
	public Operand orAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			final BigInteger v = y.asBigInteger();
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].or(v);
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].or(y.bigIntegerAt(i));
			}
		}
		return this;
	}

	@Override
	public Operand orAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].or(y.asBigInteger());
		return this;
	}

	@Override
	public Operand xorAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			final BigInteger v = y.asBigInteger();
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].xor(v);
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].xor(y.bigIntegerAt(i));
			}
		}
		return this;
	}

	@Override
	public Operand xorAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].xor(y.asBigInteger());
		return this;
	}

	@Override
	public Operand bitwiseNot() {
		if (isConstant())
			reportConstantError();
		else
			for (int i = 0; i < values.length; i++)
				values[i] = values[i].not();
		return this;
	}

	@Override
	public Operand bitwiseNotAt(final int n) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].not();
		return this;
	}

	@Override
	public Operand shiftLeftAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			// The shift count is read as an int; BigInteger.shiftLeft with a negative count shifts
			// right instead.
			final int v = y.asInt();
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].shiftLeft(v);
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].shiftLeft(y.intAt(i));
			}
		}
		return this;
	}

	@Override
	public Operand shiftLeftAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].shiftLeft(y.asInt());
		return this;
	}

	@Override
	public Operand shiftRightAssign(final Operand y) {
		if (isConstant()) {
			reportConstantError();
		} else if (y.isScalar()) {
			final int v = y.asInt();
			for (int i = 0; i < values.length; i++) {
				// shiftRight keeps the sign, rounding toward negative infinity, so -5 shifted by 1
				// gives -3.
				values[i] = values[i].shiftRight(v);
			}
		} else if (!sameAs(y)) {
			machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
		} else {
			for (int i = 0; i < values.length; i++) {
				values[i] = values[i].shiftRight(y.intAt(i));
			}
		}
		return this;
	}

	@Override
	public Operand shiftRightAssignAt(final int n, final Operand y) {
		if (isConstant())
			reportConstantError();
		else
			values[n] = values[n].shiftRight(y.asInt());
		return this;
	}

	@Override
	public Operand absValue() {
		// Returns a new matrix of the same dimensions and leaves this one unchanged, unlike
		// negateValue which works in place.
		Operand r = new BigIntegerMatrix(false, getDims(), machine);
		for (int i = 0; i < values.length; i++) {
			r.setBigIntegerAt(i, values[i].abs());
		}
		return r;
	}

	@Override
	public Operand absValueAt(final int n) {
		// The single-element variant returns a scalar rather than a one-element matrix.
		return new BigIntegerNumber(true, values[n].abs(), machine);
	}

	@Override
	public Operand expValue() {
		Operand r = new BigIntegerMatrix(false, getDims(), machine);
		for (int i = 0; i < values.length; i++) {
			// Each exponential is computed in BigDecimal and truncated toward zero when stored in
			// the new matrix.
			r.setBigDecimalAt(i, BigMath.exp(new BigDecimal(values[i]),
					BigMath.getPrecision()));
		}
		return r;
	}

	@Override
	public Operand expValueAt(final int n) {
		return new BigIntegerNumber(
				true,
				BigMath.exp(new BigDecimal(values[n]), BigMath.getPrecision())
						.toBigInteger(), machine);
	}

	@Override
	public Operand sin() {
		Operand r = new BigIntegerMatrix(false, getDims(), machine);
		for (int i = 0; i < values.length; i++) {
			// Each element is converted with toRadiansInteger before the sine is taken, and only
			// the integer part of each result is kept.
			r.setBigDecimalAt(i, BigMath.sin(
					new BigDecimal(toRadiansInteger(values[i])),
					BigMath.getPrecision()));
		}
		return r;
	}

	@Override
	public Operand sinAt(final int n) {
		return new BigIntegerNumber(true, BigMath.sin(
				new BigDecimal(toRadiansInteger(values[n])),
				BigMath.getPrecision()).toBigInteger(), machine);
	}

	@Override
	public Operand cos() {
		Operand r = new BigIntegerMatrix(false, getDims(), machine);
		for (int i = 0; i < values.length; i++) {
			r.setBigDecimalAt(i, BigMath.cos(
					new BigDecimal(toRadiansInteger(values[i])),
					BigMath.getPrecision()));
		}
		return r;
	}

	@Override
	public Operand cosAt(final int n) {
		return new BigIntegerNumber(true, BigMath.cos(
				new BigDecimal(toRadiansInteger(values[n])),
				BigMath.getPrecision()).toBigInteger(), machine);
	}

	@Override
	public Operand tan() {
		Operand r = new BigIntegerMatrix(false, getDims(), machine);
		for (int i = 0; i < values.length; i++) {
			r.setBigDecimalAt(i, BigMath.tan(
					new BigDecimal(toRadiansInteger(values[i])),
					BigMath.getPrecision()));
		}
		return r;
	}

	@Override
	public Operand tanAt(final int n) {
		return new BigIntegerNumber(true, BigMath.tan(
				new BigDecimal(toRadiansInteger(values[n])),
				BigMath.getPrecision()).toBigInteger(), machine);
	}

	@Override
	public Operand negateValue() {
		if (isConstant()) {
			reportConstantError();
		} else {
			for (int i = 0; i < values.length; i++) {
				// Negates every element in place and returns this.
				values[i] = values[i].negate();
			}
		}
		return this;
	}

	/**
	 * Compares the specified operand with this element by element for order.
	 * Returns a negative integer, zero, or a positive integer as this is less
	 * than, equal to, or greater than the specified operand.
	 * 
	 * @param y
	 *            another operand.
	 * @return an integral value indicating if the left side is less (-1), equal
	 *         to (0) or greater (+1).
	 */
	@Override
	public int compareTo2(final Operand y) {
		// When y ranks higher by arity, this array is converted into y's kind with y.applyTo and
		// the comparison is repeated there, so it runs in the wider type.
		if (y.getArity() > getArity()) {
			return y.applyTo(this).compareTo2(y);
		}
		if (y.isScalar()) {
			final BigInteger v = y.asBigInteger();
			int r;
			// Against a scalar, the first element that differs decides: for elements 3 and 5
			// compared with 3, the first gives 0 and the second gives a positive result.
			for (BigInteger n : values)
				if ((r = n.compareTo(v)) != 0)
					return r;
			return 0;
		} else if (sameAs(y)) {
			// Equal shapes compare in flat index order like a lexicographic comparison; any other
			// shape is ordered by compareShape alone.
			for (int i = 0; i < values.length; i++) {
				int r;
				BigInteger n = y.bigIntegerAt(i);
				if ((r = values[i].compareTo(n)) != 0)
					return r;
			}
			return 0;
		}
		return compareShape(y);
	}

	/**
	 * Compares the specified operand with this element for order in one of the
	 * elements. Returns -1, 0, or +1 as this element at the given position is
	 * numerically less than, equal to, or greater than the specified operand.
	 * 
	 * @param n
	 *            index of the element.
	 * @param y
	 *            another operand.
	 * @return -1, 0, or +1 as this element is numerically less than, equal to,
	 *         or greater than the specified operand.
	 */
	@Override
	public int compareAt(final int n, final Operand y) {
		if (y.getArity() > getArity()) {
			if (y.isScalar())
				return y.resolveSelf().setBigInteger(values[n]).compareTo2(y);
			return y.applyTo(this).compareAt(n, y);
		}
		if (y.isScalar())
			return values[n].compareTo(y.asBigInteger());
		else {
			final BigInteger v = values[n];
			// Against an array, this one element is compared with each of y's elements in order
			// and the first inequality decides, so 4 against elements 4 and 7 gives 0 and then -1.
			final int size = y.getRank();
			for (int i = 0; i < size; i++) {
				final int r = v.compareTo(y.bigIntegerAt(i));
				if (r > 0)
					return 1;
				else if (r < 0)
					return -1;
			}
			return 0;
		}
	}

	/**
	 * Initializes this aggregate with the values of another operand.
	 * 
	 * @param y
	 *            is the operand to be copied.
	 * @return this aggregate.
	 */
	@Override
	public Operand withOperand(final Operand y) {
		if (isConstant())
			reportConstantError();
		else {
			// Shapes are matched before copying: if sameAs fails and containsAll rejects y's
			// dimensions, no element is copied. The loop advances its index inside the assignment,
			// so each slot receives y's element at the same flat position.
			if (y.isScalar())
				Arrays.fill(values, y.asBigInteger());
			else if (sameAs(y) || containsAll(y.getDims()))
				for (int i = 0; i < values.length; values[i] = y
						.bigIntegerAt(i++))
					;
		}
		return this;
	}

	/**
	 * Converts the given operand to a big integer number or matrix.
	 * 
	 * @param y
	 *            is the value used to construct the result.
	 * @return a new BigIntegerNumber or BigIntegerMatrix with the contents of
	 *         the given operand.
	 */
	@Override
	public Operand applyTo(final Operand y) {
		// Scalars become a BigIntegerNumber; arrays become a new matrix with y's dimensions filled
		// element by element through withOperand.
		if (y.isScalar())
			return new BigIntegerNumber(false, y.asBigInteger(), machine);
		return new BigIntegerMatrix(false, y.getDims(), machine)
				.withOperand(y);
	}

	/**
	 * Sorts the elements from s (inclusive) to e (exclusive) in ascending
	 * order.
	 * 
	 * @param s
	 *            is the first index of the range.
	 * @param e
	 *            is the index after the last element of the range.
	 * @param up
	 *            is not used; the order is always ascending.
	 */
	@Override
	public void setSlot(final int s, final int e, final boolean up) {
		// Does nothing while the storage has not been allocated; Arrays.sort throws when s is
		// greater than e or either bound lies outside the array.
		if (values != null)
			Arrays.sort(values, s, e);
	}

	/**
	 * Appends a textual description of this operand.
	 * 
	 * @param text
	 *            is the StringBuilder in which will be appended the
	 *            description of this operand.
	 * @return the reference to the StringBuilder to which the text was
	 *         appended.
	 */
	@Override
	public StringBuilder appendTo(final StringBuilder text) {
		// A tab is written first only when the builder already holds text, so several operands can
		// be written one after another with tab separators.
		if (text.length() > 0)
			text.append('\t');
		// The order opcode, dimensions, elements must stay the same as the order visit reads them
		// in.
		DataStream.append(text, getOpcode());
		text.append('\t');
		DataStream.append(text, getDims());
		text.append('\t');
		DataStream.append(text, values);
		return text;
	}

	/**
	 * Loads the dimensions and elements of this operand from the given stream.
	 * 
	 * @param stream
	 *            contains the data to be read.
	 */
	@Override
	public void visit(final DataStream stream) {
		// Loading is refused for constants; otherwise the stored opcode must match getOpcode
		// before anything else is read.
		if (isConstant())
			reportConstantError();
		else if (stream.readInt() == getOpcode()) {
			final int[] dims = stream.readDims();
			if (dims != null) {
				// containsAll sets the shape, and the zero-filled array it creates is then
				// replaced by the elements read from the stream; when readDims returns null
				// nothing changes.
				containsAll(dims);
				values = stream.readBigIntegers();
				if (values == null)
					machine.raiseError(R.string.ERR_OUTOFMEMORY);
			}
		} else
			machine.raiseError(R.string.ERR_LOADCODEERROR_DIMFLT);
	}

}
