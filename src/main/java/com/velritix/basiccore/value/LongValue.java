package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * <p>
 * An operand holding a {@code long} value.
 * </p>
 * <p>
 * A value of 0 corresponds to false, any other value to true.
 * </p>
 */
public class LongValue extends com.velritix.basiccore.data.value.Value {
	/** The minimum value (-9223372036854775808). */
	static final BigInteger minLongInteger = new BigInteger(
		Long.toString(Long.MIN_VALUE));
	/** The maximum unsigned long (0xFFFFFFFFFFFFFFFF/18446744073709551615). */
	static final BigInteger maxUnsignedLongInteger = new BigInteger(
		"ffffffffffffffff", 16);
	/** The minimum value (-9223372036854775808). */
	public static final BigDecimal minLongDecimal = new BigDecimal(
		Long.toString(Long.MIN_VALUE));
	/** The maximum unsigned long (0xFFFFFFFFFFFFFFFF/18446744073709551615). */
	public static final BigDecimal maxUnsignedLongDecimal = new BigDecimal(
		maxUnsignedLongInteger.toString());
	/** The maximum value (0xFFFFFFFFFFFFFFFF/18446744073709551615). */
	public static final BigInteger unsignedLongMaxValue = new BigInteger(
		"ffffffffffffffff", 16);
	/** The value. */
	private long value;

	/**
	 * <p>
	 * Creates a long value with the given {@link Interpreter}.
	 * </p>
	 *
	 * @param isTerminal
	 *            The terminal flag passed to the super class.
	 * @param value
	 *            The value of the LONG.
	 * @param machine
	 *            The {@link Interpreter} running this operand.
	 */
	public LongValue(final boolean isTerminal, final long value,
		final Interpreter machine) {
		super(isTerminal, machine);
		this.value = value;
	}

	/**
	 * <p>
	 * Returns the opcode of a long value.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#getOpcode()
	 */
	@Override
	public int getOpcode() {
		return 1018;
	}

	/**
	 * <p>
	 * Returns 5.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#getArity()
	 */
	@Override
	public int getArity() {
		return 5;
	}

	/**
	 * <p>
	 * Returns {@code true} if the value is 1 or -1. Otherwise {@code false}.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#isUnit()
	 */
	@Override
	public boolean isUnit() {
		return Math.abs(value) == 1;
	}

	/**
	 * <p>
	 * Returns {@code true}.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#isLong()
	 */
	@Override
	public boolean isLong() {
		return true;
	}

	/**
	 * <p>
	 * Returns {@code true} if the value is not 0.
	 * </p>
	 * 
	 * @see com.velritix.basiccore.data.Operand#asBoolean()
	 */
	@Override
	public boolean asBoolean() {
		return value != 0;
	}

	/**
	 * <p>
	 * Returns the {@code byte} value - if outside -128 to 255 report an error
	 * and return 0.
	 * </p>
	 *
	 * @return The value as a {@code byte}.
	 */
	@Override
	public byte asByte() {
		if ((value < Byte.MIN_VALUE) || (value > 255)) {
			if (value < Byte.MIN_VALUE) {
				reportLongUnderflow(value, 1015);
			} else {
				reportLongOverflow(value, 1015);
			}
			return 0;
		}
		return (byte) (value & 255);
	}

	/**
	 * <p>
	 * Returns the {@code char} value - if outside 0 to 65535 report an error
	 * and return 0.
	 * </p>
	 *
	 * @return The value as a {@code char}.
	 */
	@Override
	public char asChar() {
		if ((value < Character.MIN_VALUE) || (value > Character.MAX_VALUE)) {
			if (value < Character.MIN_VALUE) {
				reportLongUnderflow(value, 1016);
			} else {
				reportLongOverflow(value, 1016);
			}
			return 0;
		}
		return (char) value;
	}

	/**
	 * <p>
	 * Returns the {@code int} value - if outside -2147483648 to 4294967295
	 * report an error and return 0.
	 * </p>
	 *
	 * @return The value as an {@code int}.
	 */
	@Override
	public int asInt() {
		if ((value < Integer.MIN_VALUE) || (value > 4294967295L)) {
			if (value < Integer.MIN_VALUE) {
				reportLongUnderflow(value, 1017);
			} else {
				reportLongOverflow(value, 1017);
			}
			return 0;
		}
		return (int) value;
	}

	/**
	 * <p>
	 * Returns the {@code long} value.
	 * </p>
	 *
	 * @return The value.
	 */
	@Override
	public long asLong() {
		return value;
	}

	/**
	 * <p>
	 * Returns the {@code float} value.
	 * </p>
	 *
	 * @return The value as a {@code float}.
	 */
	@Override
	public float asFloat() {
		return value;
	}

	/**
	 * <p>
	 * Returns the {@code double} value.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#asDouble()
	 */
	@Override
	public double asDouble() {
		return value;
	}

	/**
	 * <p>
	 * Returns the BigInteger for this value.
	 * </p>
	 *
	 * @return The value as a {@link BigInteger}.
	 */
	@Override
	public BigInteger asBigInteger() {
		return new BigInteger(Long.toString(value));
	}

	/**
	 * <p>
	 * Returns the BigDecimal for this value.
	 * </p>
	 *
	 * @return The value as a {@link BigDecimal}.
	 */
	@Override
	public BigDecimal asBigDecimal() {
		return new BigDecimal(Long.toString(value));
	}

	/**
	 * <p>
	 * Returns the {@link String} value.
	 * </p>
	 *
	 * @return The value as a {@link String}.
	 */
	@Override
	public String asString() {
		return Long.toString(value);
	}

	/**
	 * <p>
	 * Set the value to 1 if {@code true} (otherwise 0).
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#setBoolean(boolean)
	 */
	@Override
	public Operand setBoolean(final boolean value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value = value ? 1 : 0;
		return this;
	}

	/**
	 * <p>
	 * Set the value to the given {@code byte} value (no data type change).
	 * </p>
	 *
	 * @param value
	 *            The new {@code byte}.
	 * @see com.velritix.basiccore.data.Operand#setByte(byte)
	 */
	@Override
	public Operand setByte(final byte value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value = value;
		return this;
	}

	/**
	 * <p>
	 * Set the value to the given character code (no data type change).
	 * </p>
	 *
	 * @param value
	 *            The new char.
	 * @see com.velritix.basiccore.data.Operand#setChar(char)
	 */
	@Override
	public Operand setChar(final char value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value = value;
		return this;
	}

	/**
	 * <p>
	 * Set the value to the given {@code int} value (no data type change).
	 * </p>
	 *
	 * @param value
	 *            The new {@code int}.
	 * @see com.velritix.basiccore.data.Operand#setInt(int)
	 */
	@Override
	public Operand setInt(final int value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value = value;
		return this;
	}

	/**
	 * <p>
	 * Set the value to the given {@code long} value (no data type change).
	 * </p>
	 *
	 * @param newValue
	 *            The new {@code long} value.
	 * @see com.velritix.basiccore.data.Operand#setLong(long)
	 */
	@Override
	public Operand setLong(final long newValue) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		value = newValue;
		return this;
	}

	/**
	 * <p>
	 * Set the value to the given {@code float} value (no data type change).
	 * </p>
	 *
	 * @param newValue
	 *            The new {@code float} value.
	 * @see com.velritix.basiccore.data.Operand#setFloat(float)
	 */
	@Override
	public Operand setFloat(final float newValue) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		final BigDecimal chkValue = new BigDecimal(Float.toString(newValue));
		if ((chkValue.compareTo(minLongDecimal) < 0) ||
			(chkValue.compareTo(maxUnsignedLongDecimal) > 0)) {
			if (chkValue.compareTo(minLongDecimal) < 0) {
				reportFloatUnderflow(newValue, getOpcode());
			} else {
				reportFloatOverflow(newValue, getOpcode());
			}
			return this;
		}
		value = (long) newValue;
		return this;
	}

	/**
	 * <p>
	 * Set the value to the given {@code double} value (no data type change).
	 * </p>
	 *
	 * @param newValue
	 *            The new {@code double} value.
	 * @see com.velritix.basiccore.data.Operand#setDouble(double)
	 */
	@Override
	public Operand setDouble(final double newValue) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		if (Double.isNaN(newValue) || Double.isInfinite(newValue)) {
			if (newValue < 0) {
				reportDoubleUnderflow(newValue, getOpcode());
			} else {
				reportDoubleOverflow(newValue, getOpcode());
			}
			return this;
		}
		final BigDecimal chkValue = new BigDecimal(Double.toString(newValue));
		if ((chkValue.compareTo(minLongDecimal) < 0) ||
			(chkValue.compareTo(maxUnsignedLongDecimal) > 0)) {
			if (chkValue.compareTo(minLongDecimal) < 0) {
				reportDoubleUnderflow(newValue, getOpcode());
			} else {
				reportDoubleOverflow(newValue, getOpcode());
			}
			return this;
		}
		value = (long) newValue;
		return this;
	}

	/**
	 * <p>
	 * Set the value to the given {@link BigInteger} value (no data type
	 * change).
	 * </p>
	 *
	 * @param newValue
	 *            The new {@link BigInteger} value.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#setBigInteger(java.math.BigInteger)
	 */
	@Override
	public Operand setBigInteger(final BigInteger newValue) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		if ((newValue.compareTo(minLongInteger) < 0) ||
			(newValue.compareTo(maxUnsignedLongInteger) > 0)) {
			if (newValue.compareTo(minLongInteger) < 0) {
				reportBigIntegerUnderflow(newValue, getOpcode());
			} else {
				reportBigIntegerOverflow(newValue, getOpcode());
			}
			return this;
		}
		value = newValue.longValue();
		return this;
	}

	/**
	 * <p>
	 * Set the value to the given {@link BigDecimal} value (no data type
	 * change).
	 * </p>
	 *
	 * @param newValue
	 *            The new {@link BigDecimal} value.
	 * @see com.velritix.basiccore.data.Operand#setBigDecimal(java.math.BigDecimal)
	 */
	@Override
	public Operand setBigDecimal(final BigDecimal newValue) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		if ((newValue.compareTo(minLongDecimal) < 0) ||
			(newValue.compareTo(maxUnsignedLongDecimal) > 0)) {
			if (newValue.compareTo(minLongDecimal) < 0) {
				reportBigDecimalUnderflow(newValue, getOpcode());
			} else {
				reportBigDecimalOverflow(newValue, getOpcode());
			}
			return this;
		}
		value = newValue.toBigInteger().longValue();
		return this;
	}

	/**
	 * <p>
	 * Set the value to the given {@link Complex} value (no data type change).
	 * The imaginary part must be 0.
	 * </p>
	 *
	 * @param newValue
	 *            The new {@link Complex} value.
	 * @see com.velritix.basiccore.data.Operand#setReference(com.velritix.basiccore.value.Complex)
	 */
	@Override
	public Operand setReference(final Complex newValue) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		if (newValue.getImag() != 0) {
			machine.errorWithValue(
				R.string.ERR_IMAGINARY_NOT_ZERO,
				asString());
			return this;
		}
		if ((newValue.getReal() < Long.MIN_VALUE) ||
			(newValue.getReal() > Long.MAX_VALUE)) {
			if (newValue.getReal() < Long.MIN_VALUE) {
				reportFractionUnderflow(newValue, getOpcode());
			} else {
				reportFractionOverflow(newValue, getOpcode());
			}
			return this;
		}
		value = (long) newValue.getReal();
		return this;
	}

	/**
	 * <p>
	 * Set the value parsed from the given string.
	 * </p>
	 *
	 * @param newValue
	 *            The new string value.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#setString(java.lang.String)
	 */
	@Override
	public Operand setString(final String newValue) {
		BigInteger chkValue = null;
		try {
			chkValue = BigMath.toWholeBigInteger(newValue);
		} catch (final Exception e) {
			machine.reportError(R.string.ERR_INVALIDNUMERICFORMAT, newValue);
			return this;
		}
		if ((chkValue.compareTo(minLongInteger) < 0) ||
			(chkValue.compareTo(maxUnsignedLongInteger) > 0)) {
			if (chkValue.compareTo(minLongInteger) < 0) {
				reportBigIntegerUnderflow(chkValue, 1018);
			} else {
				reportBigIntegerOverflow(chkValue, 1018);
			}
			return this;
		}
		value = chkValue.longValue();
		return this;
	}

	/**
	 * <p>
	 * Set the value from the {@code long} value of the given operand.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#assignValue(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand assignValue(final Operand value) {
		return setLong(value.asLong());
	}

	/**
	 * <p>
	 * Add one to the value.
	 * </p>
	 *
	 * @return this changed.
	 * @see com.velritix.basiccore.data.Operand#incrementValue()
	 */
	@Override
	public Operand incrementValue() {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		value++;
		return this;
	}

	/**
	 * <p>
	 * Subtract one from the value and return this changed.
	 * </p>.
	 *
	 * @return this changed.
	 * @see com.velritix.basiccore.data.Operand#decrementValue()
	 */
	@Override
	public Operand decrementValue() {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		value--;
		return this;
	}

	/**
	 * <p>
	 * Add the value.
	 * </p>.
	 *
	 * @param value
	 *            The value to add.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#addAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand addAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value += value.asLong();
		return this;
	}

	/**
	 * <p>
	 * Subtract the value.
	 * </p>.
	 *
	 * @param value
	 *            The value to subtract.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#subtractAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand subtractAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value -= value.asLong();
		return this;
	}

	/**
	 * <p>
	 * Multiply by the value.
	 * </p>.
	 *
	 * @param value
	 *            The value to multiply by.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#multiplyAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand multiplyAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value *= value.asLong();
		return this;
	}

	/**
	 * <p>
	 * Divide this by the value, reporting an error on division by zero.
	 * </p>.
	 *
	 * @param value
	 *            The value to divide by.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#divideAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand divideAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		final long chkValue = value.asLong();
		if (chkValue == 0) {
			machine.error(
				R.string.ERR_DIVIDEBYZERO);
			return this;
		}
		this.value /= chkValue;
		return this;
	}

	/**
	 * <p>
	 * Set the value to the remainder of dividing it by the value.
	 * </p>.
	 *
	 * @param value
	 *            The {@link Operand} divisor.
	 * @return this changed.
	 * @see com.velritix.basiccore.data.Operand#remainderAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand remainderAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		final long chkValue = value.asLong();
		if (chkValue == 0) {
			machine.error(
				R.string.ERR_DIVIDEBYZERO);
			return this;
		}
		this.value %= chkValue;
		return this;
	}

	/**
	 * <p>
	 * Sets the value to the remainder of dividing it by the given
	 * {@link Operand}, adding the divisor when the remainder is negative.
	 * </p>.
	 *
	 * @param value
	 *            The divisor.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#modAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand modAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		final long chkValue = value.asLong();
		if (chkValue == 0) {
			machine.error(
				R.string.ERR_DIVIDEBYZERO);
			return this;
		}
		this.value %= chkValue;
		this.value = this.value < 0 ? this.value + chkValue : this.value;
		return this;
	}

	/**
	 * <p>
	 * Sets the value to {@link BigMath#power} of this value and the given
	 * {@link Operand} as {@link BigDecimal}s, with 24 as the last argument.
	 * </p>.
	 *
	 * @param value
	 *            The {@link Operand} exponent.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#powerAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand powerAssign(final Operand value) {
		return setBigDecimal(
			BigMath.power(
				asBigDecimal(), value.asBigDecimal(), 24));
	}

	/**
	 * <p>
	 * Logical NOT: sets the value to 1 if it is 0, otherwise to 0.
	 * </p>.
	 *
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#logicalNot()
	 */
	@Override
	public Operand logicalNot() {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		value = value == 0 ? 1 : 0;
		return this;
	}

	/**
	 * <p>
	 * Bitwise AND with the given {@link Operand}.
	 * </p>.
	 *
	 * @param value
	 *            The operand we are AND'ing with.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#andAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand andAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value &= value.asLong();
		return this;
	}

	/**
	 * <p>
	 * Bitwise OR with the given {@link Operand}.
	 * </p>.
	 *
	 * @param value
	 *            The operand we are OR'ing with.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#orAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand orAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value |= value.asLong();
		return this;
	}

	/**
	 * <p>
	 * Bitwise XOR with the given {@link Operand}.
	 * </p>.
	 *
	 * @param value
	 *            The operand we are XOR'ing with.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#xorAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand xorAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value ^= value.asLong();
		return this;
	}

	/**
	 * <p>
	 * Invert the bits of the value and save it.
	 * </p>
	 *
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#bitwiseNot()
	 */
	@Override
	public Operand bitwiseNot() {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		value = ~asLong();
		return this;
	}

	/**
	 * <p>
	 * Shifts {@code LEFT} the bits of the value and save it.
	 * </p>
	 *
	 * @param value
	 *            The {@link Operand} to shift left by.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#shiftLeftAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand shiftLeftAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value <<= value.asByte();
		return this;
	}

	/**
	 * <p>
	 * Shifts {@code RIGHT} the bits of the value and save it.
	 * </p>
	 *
	 * @param value
	 *            The {@link Operand} to shift right by.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#shiftRightAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand shiftRightAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value >>= value.asByte();
		return this;
	}

	/**
	 * <p>
	 * Shifts {@code RIGHT} the bits of the value with zero fill upfront and
	 * save it.
	 * </p>
	 *
	 * @param value
	 *            The {@link Operand} to shift right by.
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#unsignedShiftRightAssign(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand unsignedShiftRightAssign(final Operand value) {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		this.value >>>= value.asByte();
		return this;
	}

	/**
	 * <p>
	 * Return the operand from {@code resolveSelf} with the absolute value set.
	 * </p>
	 *
	 * @return The resulting operand.
	 * @see com.velritix.basiccore.data.Operand#absValue()
	 */
	@Override
	public Operand absValue() {
		final Operand operates = resolveSelf();
		operates.setLong(Math.abs(value));
		return operates;
	}

	/**
	 * <p>
	 * Return the operand from {@code resolveSelf} with Math.exp of the value
	 * set.
	 * </p>
	 *
	 * @return The resulting operand.
	 * @see com.velritix.basiccore.data.Operand#expValue()
	 */
	@Override
	public Operand expValue() {
		final Operand operates = resolveSelf();
		operates.setDouble(Math.exp(value));
		return operates;
	}

	/**
	 * <p>
	 * Return the operand from {@code resolveSelf} with Math.sin of the value
	 * set.
	 * </p>
	 *
	 * @return The resulting operand.
	 * @see com.velritix.basiccore.data.Operand#sin()
	 */
	@Override
	public Operand sin() {
		final Operand operates = resolveSelf();
		operates.setDouble(Math.sin(toRadians(value)));
		return operates;
	}

	/**
	 * <p>
	 * Return the operand from {@code resolveSelf} with Math.cos of the value
	 * set.
	 * </p>
	 *
	 * @return The resulting operand.
	 * @see com.velritix.basiccore.data.Operand#cos()
	 */
	@Override
	public Operand cos() {
		final Operand operates = resolveSelf();
		operates.setDouble(Math.cos(toRadians(value)));
		return operates;
	}

	/**
	 * <p>
	 * Return the operand from {@code resolveSelf} with Math.tan of the value
	 * set.
	 * </p>
	 *
	 * @return The resulting operand.
	 * @see com.velritix.basiccore.data.Operand#tan()
	 */
	@Override
	public Operand tan() {
		final Operand operates = resolveSelf();
		operates.setDouble(Math.tan(toRadians(value)));
		return operates;
	}

	/**
	 * <p>
	 * Get the signum of this operand.
	 * </p>
	 *
	 * @return 1, -1 or 0.
	 * @see com.velritix.basiccore.data.Operand#signum()
	 */
	@Override
	public int signum() {
		return value > 0 ? 1 : value < 0 ? -1 : 0;
	}

	/**
	 * <p>
	 * Negate the value.
	 * </p>
	 *
	 * @return This changed.
	 * @see com.velritix.basiccore.data.Operand#negateValue()
	 */
	@Override
	public Operand negateValue() {
		if (isConstant()) {
			reportConstantError();
			return this;
		}
		value = -value;
		return this;
	}

	/**
	 * <p>
	 * The sign of the difference of the {@code long} is returned as {@code -1},
	 * {@code 0} or {@code 1}.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#compareTo2(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public int compareTo2(final Operand value) {
		if (value.getArity() > getArity()) {
			return value.applyTo(this).compareTo2(value);
		}
		final long chkValue = Long.compare(this.value, value.asLong());
		return chkValue > 0 ? 1 : chkValue < 0 ? -1 : 0;
	}

	/**
	 * <p>
	 * Return this with the value set to the {@code long} value of the given
	 * operand.
	 * </p>
	 *
	 * @return This changed to the value of the operand.
	 * @see com.velritix.basiccore.data.Operand#withOperand(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand withOperand(final Operand operand) {
		return setLong(operand.asLong());
	}

	/**
	 * <p>
	 * Returns a new {@link LongValue} if the given operand is simple,
	 * otherwise a new {@link LongMatrix} with its dimensions and values.
	 * </p>
	 *
	 * @return The new operand.
	 * @see com.velritix.basiccore.data.Operand#applyTo(com.velritix.basiccore.data.Operand)
	 */
	@Override
	public Operand applyTo(final Operand operand) {
		return operand.isScalar() ? new LongValue(
			false, operand.asLong(), machine) : new LongMatrix(
			false, operand.getDims(), machine).withOperand(operand);
	}

	/**
	 * <p>
	 * Appends the opcode and the value to the stream, separated by tabs.
	 * </p>
	 *
	 * @return The stream with the opcode and value appended.
	 * @see com.velritix.basiccore.data.Operand#appendTo(java.lang.StringBuilder)
	 */
	@Override
	public StringBuilder appendTo(final StringBuilder stream) {
		if (stream.length() > 0) {
			stream.append('\t');
		}
		DataStream.writeInt(stream, getOpcode());
		stream.append('\t');
		DataStream.writeLong(stream, value);
		return stream;
	}

	/**
	 * <p>
	 * Reads the opcode from the stream and reports an error if it does not
	 * match, otherwise reads the value.
	 * </p>
	 *
	 * @see com.velritix.basiccore.data.Operand#visit(com.velritix.basiccore.Utility.DataStream)
	 */
	@Override
	public void visit(final DataStream stream) {
		final int chkOpcode = stream.readInt();
		if (chkOpcode != getOpcode()) {
			machine.loadError(
				R.string.ERR_LOADCODE_TYPE_MISSMATCH,
				machine.getLine(),
				machine.messages
					.expectingFoundOpcode(getOpcode(), chkOpcode));
			return;
		}
		value = stream.readLong();
	}
}
