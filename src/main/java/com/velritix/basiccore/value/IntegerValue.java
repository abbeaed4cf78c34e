/*
 * Holds one 32-bit int for the interpreter and converts it to and from other numeric types,
 * strings, complex numbers and operands. The setters accept anything from -2147483648 to
 * 4294967295 and store the low 32 bits, so unsigned inputs above Integer.MAX_VALUE wrap to
 * negative ints. The setters and compound-assignment methods check isConstant first, report an
 * error instead of changing state, and return this so calls can be chained. Range failures are
 * reported through inherited report methods tagged with an opcode, and the stored value stays as
 * it was. appendTo writes the opcode and then the value, and visit reads them back in that same
 * order.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.data.value.Value;

import java.math.BigDecimal;
import java.math.BigInteger;

public class IntegerValue extends Value {
    /**
     * The only state. Every conversion, operator and serializer reads or writes this field.
     */
    private int _iValue;
    /**
     * Lower bound for setBigInteger and setString. The upper bound on the next line is 4294967295
     * rather than Integer.MAX_VALUE, so unsigned 32-bit values are also accepted.
     */
    static final BigInteger minBigInt = new BigInteger(Long.toString(Integer.MIN_VALUE));
    static final BigInteger maxBigInt = new BigInteger(Long.toString(4294967295L));
    public static final BigDecimal minBigDecimal = new BigDecimal(Long.toString(Integer.MIN_VALUE));
    public static final BigDecimal maxBigDecimal = new BigDecimal(Long.toString(4294967295L));
    /**
     * Thirty-two one bits. setBigDecimal masks with it to keep the low 32 bits as a non-negative
     * BigInteger before intValue() reinterprets them.
     */
    public static final BigInteger unsignedIntMask = new BigInteger("ffffffff", 16);

    public IntegerValue(boolean z, int initValue, com.velritix.basiccore.Utility.Interpreter machine) {
        super(z, machine);
        this._iValue = initValue;
    }

    @Override
    public int getOpcode() {
        // Type tag. appendTo writes it, visit checks it, and the range reports carry it. setString
        // passes the literal 1017, which equals this value.
        return 1017;
    }

    @Override
    public int getArity() {
        // compareTo2 compares this arity with another operand's arity to decide which side
        // converts the other.
        return 4;
    }

    @Override
    public boolean isUnit() {
        // True only for 1 and -1. Math.abs(Integer.MIN_VALUE) stays negative, so that value is not
        // counted as a unit.
        return Math.abs(this._iValue) == 1;
    }

    @Override
    public boolean isInt() {
        return true;
    }

    @Override
    public boolean asBoolean() {
        return this._iValue != 0;
    }

    @Override
    public byte asByte() {
        // Accepts -128..255, covering both signed and unsigned byte ranges. For example, 200
        // passes and becomes (byte)(200 & 255) = -56. Out-of-range values are reported with tag
        // 1015 and yield 0.
        if (this._iValue < -128 || this._iValue > 255) {
            if (this._iValue < -128) {
                reportIntUnderflow(this._iValue, 1015);
            } else {
                reportIntOverflow(this._iValue, 1015);
            }
            return (byte) 0;
        }
        return (byte) (this._iValue & 255);
    }

    @Override
    public char asChar() {
        // Only 0..65535 fits a char. Negative values report underflow, larger ones report
        // overflow, and either way the result is 0.
        if (this._iValue < 0 || this._iValue > 65535) {
            if (this._iValue < 0) {
                reportIntUnderflow(this._iValue, 1016);
            } else {
                reportIntOverflow(this._iValue, 1016);
            }
            return (char) 0;
        }
        return (char) this._iValue;
    }

    @Override
    public int asInt() {
        return this._iValue;
    }

    @Override
    public long asLong() {
        return this._iValue;
    }

    @Override
    public float asFloat() {
        return this._iValue;
    }

    @Override
    public double asDouble() {
        return this._iValue;
    }

    @Override
    public BigInteger asBigInteger() {
        return new BigInteger(Integer.toString(this._iValue));
    }

    @Override
    public BigDecimal asBigDecimal() {
        return new BigDecimal(Integer.toString(this._iValue));
    }

    @Override
    public String asString() {
        return Integer.toString(this._iValue);
    }

    @Override
    public com.velritix.basiccore.data.Operand setBoolean(boolean value) {
        if (isConstant()) {
            reportConstantError();
        } else {
            this._iValue = value ? 1 : 0;
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand setByte(byte value) {
        if (isConstant()) {
            reportConstantError();
        } else {
            // Masking stores the byte as unsigned, so byte -1 becomes 255 rather than -1.
            this._iValue = value & 255;
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand setChar(char value) {
        if (isConstant()) {
            reportConstantError();
        } else {
            this._iValue = value;
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand setInt(int value) {
        if (isConstant()) {
            reportConstantError();
        } else {
            this._iValue = value;
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand setLong(long value) {
        if (isConstant()) {
            reportConstantError();
        } else if (value < -2147483648L || value > 4294967295L) {
            if (value < -2147483648L) {
                reportLongUnderflow(value, getOpcode());
            } else {
                reportLongOverflow(value, getOpcode());
            }
        } else {
            // Keeps the low 32 bits. For example, 3000000000L is stored as the int -1294967296 and
            // 4294967295L is stored as -1.
            this._iValue = (int) (value & 4294967295L);
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand setFloat(float value) {
        if (isConstant()) {
            reportConstantError();
        } else if (!(value >= -2.14748365E9f && value <= 4.29496726E9f)) {
            if (value < -2.14748365E9f) {
                reportFloatUnderflow(value, getOpcode());
            } else {
                reportFloatOverflow(value, getOpcode());
            }
        } else {
            // The long cast truncates toward zero, so 2.9f stores 2 and -2.9f stores -2 before the
            // low 32 bits are kept.
            this._iValue = (int) (((long) value) & 4294967295L);
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand setDouble(double value) {
        if (isConstant()) {
            reportConstantError();
        } else if (!(value >= -2.147483648E9d && value <= 4.294967295E9d)) {
            if (value < -2.147483648E9d) {
                reportDoubleUnderflow(value, getOpcode());
            } else {
                reportDoubleOverflow(value, getOpcode());
            }
        } else {
            this._iValue = (int) (((long) value) & 4294967295L);
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand setBigInteger(BigInteger value) {
        if (isConstant()) {
            reportConstantError();
        } else if (value.compareTo(minBigInt) < 0 || value.compareTo(maxBigInt) > 0) {
            if (value.compareTo(minBigInt) < 0) {
                reportBigIntegerUnderflow(value, getOpcode());
            } else {
                reportBigIntegerOverflow(value, getOpcode());
            }
        } else {
            // After masking with the LongValue constant, intValue() returns the low 32 bits, so
            // 4294967295 is stored as -1.
            this._iValue = value.and(LongValue.unsignedLongMaxValue).intValue();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand setBigDecimal(BigDecimal value) {
        if (isConstant()) {
            reportConstantError();
        } else if (value.compareTo(minBigDecimal) < 0 || value.compareTo(maxBigDecimal) > 0) {
            if (value.compareTo(minBigDecimal) < 0) {
                reportBigDecimalUnderflow(value, getOpcode());
            } else {
                reportBigDecimalOverflow(value, getOpcode());
            }
        } else {
            // toBigInteger drops the fraction toward zero. For example, -1.5 becomes -1, the mask
            // turns that into 4294967295, and intValue() gives back -1.
            this._iValue = value.toBigInteger().and(unsignedIntMask).intValue();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand setReference(Complex complex) {
        if (isConstant()) {
            reportConstantError();
        } else if (complex.getImag() != 0.0) {
            this.machine.errorWithDetail(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
        } else if (!(complex.getReal() >= -2.147483648E9d && complex.getReal() <= 4.294967295E9d)) {
            if (complex.getReal() < -2.147483648E9d) {
                reportFractionUnderflow(complex, getOpcode());
            } else {
                reportFractionOverflow(complex, getOpcode());
            }
        } else {
            this._iValue = (int) (((long) complex.getReal()) & 4294967295L);
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand setString(String value) {
        if (isConstant()) {
            reportConstantError();
        } else {
            BigInteger result;
            try {
                // Any exception from parsing is reported as an invalid numeric format and returns
                // early, so the stored value is kept.
                result = BigMath.toWholeBigInteger(value);
            } catch (Exception e) {
                machine.reportError(R.string.ERR_INVALIDNUMERICFORMAT, value);
                return this;
            }
            if (result.compareTo(minBigInt) < 0 || result.compareTo(maxBigInt) > 0) {
                if (result.compareTo(minBigInt) < 0) {
                    reportBigIntegerUnderflow(result, 1017);
                } else {
                    reportBigIntegerOverflow(result, 1017);
                }
            } else {
                // intValue() wraps values above Integer.MAX_VALUE, so "4294967295" stores -1.
                this._iValue = result.intValue();
            }
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand assignValue(com.velritix.basiccore.data.Operand other) {
        // The other operand is narrowed with its own asInt, and setInt performs the constant
        // check.
        return setInt(other.asInt());
    }

    @Override
    public com.velritix.basiccore.data.Operand incrementValue() {
        if (isConstant()) {
            reportConstantError();
        } else {
            // Plain int arithmetic without the setters' range checks, so Integer.MAX_VALUE + 1
            // wraps to Integer.MIN_VALUE. Decrement wraps the other way.
            this._iValue++;
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand decrementValue() {
        if (isConstant()) {
            reportConstantError();
        } else {
            this._iValue--;
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand addAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            // Addition, subtraction and multiplication wrap silently on 32-bit overflow.
            this._iValue += other.asInt();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand subtractAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            this._iValue -= other.asInt();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand multiplyAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            this._iValue *= other.asInt();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand divideAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            int i = other.asInt();
            // A zero divisor reports an error and leaves the value unchanged instead of letting
            // Java throw ArithmeticException.
            if (i == 0) {
                this.machine.error(R.string.ERR_DIVIDEBYZERO);
            } else {
                // Java division truncates toward zero, so -7 / 2 gives -3. Integer.MIN_VALUE / -1
                // yields Integer.MIN_VALUE without an exception.
                this._iValue /= i;
            }
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand remainderAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            int i = other.asInt();
            if (i == 0) {
                this.machine.error(R.string.ERR_DIVIDEBYZERO);
            } else {
                // The remainder takes the dividend's sign, so -7 % 3 gives -1.
                this._iValue %= i;
            }
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand modAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            int i = other.asInt();
            if (i == 0) {
                this.machine.error(R.string.ERR_DIVIDEBYZERO);
                return this;
            }
            // For example, -7 mod 3 first gives -7 % 3 = -1, and the next step adds 3 to reach 2.
            this._iValue %= i;
            // shift a negative remainder by the divisor
            this._iValue = this._iValue < 0 ? this._iValue + i : this._iValue;
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand powerAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The power is computed in double and stored through setDouble, so its range checks and
        // truncation apply. For example, 2^-1 = 0.5 stores 0, and 2^40 reports overflow.
        return setDouble(Math.pow(asDouble(), other.asDouble()));
    }

    @Override
    public com.velritix.basiccore.data.Operand logicalNot() {
        if (isConstant()) {
            reportConstantError();
        } else {
            // Any non-zero value becomes 0, and 0 becomes 1.
            this._iValue = this._iValue == 0 ? 1 : 0;
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand andAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            this._iValue &= other.asInt();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand orAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            this._iValue |= other.asInt();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand xorAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            this._iValue ^= other.asInt();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand bitwiseNot() {
        if (isConstant()) {
            reportConstantError();
        } else {
            // XOR with -1 flips every bit, the same as ~, so 5 becomes -6.
            this._iValue ^= -1;
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand shiftLeftAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            // The shift count goes through other.asByte(), so counts outside -128..255 report an
            // error and shift by 0. Java uses only the low 5 bits of the count, so 33 shifts by 1.
            this._iValue <<= other.asByte();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand shiftRightAssign(com.velritix.basiccore.data.Operand other) {
        if (isConstant()) {
            reportConstantError();
        } else {
            // An arithmetic shift copies the sign bit, so -8 >> 1 gives -4.
            this._iValue >>= other.asByte();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand unsignedShiftRightAssign(com.velritix.basiccore.data.Operand byR) {
        if (isConstant()) {
            reportConstantError();
        } else {
            // Fills with zeros from the left, so -1 >>> 28 gives 15.
            this._iValue >>>= byR.asByte();
        }
        return this;
    }

    @Override
    public com.velritix.basiccore.data.Operand absValue() {
        // The result is written into whatever resolveSelf returns. this._iValue is read before
        // that write, and Math.abs(Integer.MIN_VALUE) stays negative.
        com.velritix.basiccore.data.Operand target = resolveSelf();
        target.setInt(Math.abs(this._iValue));
        return target;
    }

    @Override
    public com.velritix.basiccore.data.Operand expValue() {
        com.velritix.basiccore.data.Operand target = resolveSelf();
        // The double result is stored through the target's setDouble, so that setter's range and
        // truncation rules apply. For an IntegerValue target, exp(1) stores 2.
        target.setDouble(Math.exp(this._iValue));
        return target;
    }

    @Override
    public com.velritix.basiccore.data.Operand sin() {
        com.velritix.basiccore.data.Operand target = resolveSelf();
        // The integer is passed through the inherited toRadians before Math.sin. The result is
        // stored through the target's setDouble.
        target.setDouble(Math.sin(toRadians((double) this._iValue)));
        return target;
    }

    @Override
    public com.velritix.basiccore.data.Operand cos() {
        com.velritix.basiccore.data.Operand target = resolveSelf();
        target.setDouble(Math.cos(toRadians((double) this._iValue)));
        return target;
    }

    @Override
    public com.velritix.basiccore.data.Operand tan() {
        com.velritix.basiccore.data.Operand target = resolveSelf();
        target.setDouble(Math.tan(toRadians((double) this._iValue)));
        return target;
    }

    @Override
    public int signum() {
        // Returns exactly -1, 0 or 1.
        if (this._iValue > 0) {
            return 1;
        }
        return this._iValue < 0 ? -1 : 0;
    }

    @Override
    public com.velritix.basiccore.data.Operand negateValue() {
        if (isConstant()) {
            reportConstantError();
        } else {
            // Negating Integer.MIN_VALUE overflows back to Integer.MIN_VALUE.
            this._iValue = -this._iValue;
        }
        return this;
    }

    @Override
    public int compareTo2(com.velritix.basiccore.data.Operand other) {
        // When the other operand has a higher arity, it converts this value with applyTo, and the
        // comparison runs from the converted side. Otherwise both sides are compared as ints.
        if (other.getArity() > getArity()) {
            return other.applyTo(this).compareTo2(other);
        }
        return Integer.compare(this._iValue, other.asInt());
    }

    @Override
    public com.velritix.basiccore.data.Operand withOperand(com.velritix.basiccore.data.Operand other) {
        // Behaves like assignValue: the operand's int goes through setInt.
        return setInt(other.asInt());
    }

    @Override
    public com.velritix.basiccore.data.Operand applyTo(com.velritix.basiccore.data.Operand other) {
        // A scalar yields a new IntegerValue holding its int. Otherwise an IntArrayValue with the
        // operand's dimensions is built and filled through withOperand.
        if (other.isScalar()) {
            return new IntegerValue(false, other.asInt(), this.machine);
        }
        return new IntArrayValue(false, other.getDims(), this.machine).withOperand(other);
    }

    @Override
    public StringBuilder appendTo(StringBuilder buffer) {
        // Fields are tab-separated, and a leading tab is added only when the buffer already has
        // content. For example, an empty buffer and the value 42 produce "1017\t42".
        if (buffer.length() > 0) {
            buffer.append('\t');
        }
        com.velritix.basiccore.Utility.DataStream.appendInt(buffer, getOpcode());
        buffer.append('\t');
        com.velritix.basiccore.Utility.DataStream.appendInt(buffer, this._iValue);
        return buffer;
    }

    @Override
    public void visit(com.velritix.basiccore.Utility.DataStream fi) {
        // The opcode must be read and matched before the value. On a mismatch a load error is
        // raised, the value is not read, and the field keeps its old contents.
        int code = fi.readInt();
        if (code != getOpcode()) {
            this.machine.loadError(R.string.ERR_LOADCODE_TYPE_MISSMATCH, this.machine.getLine(), this.machine.opcodes.expectingFoundOpcode(getOpcode(), code));
        } else {
            this._iValue = fi.readInt();
        }
    }
}
