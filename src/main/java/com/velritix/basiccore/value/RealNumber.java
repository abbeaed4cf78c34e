/*
 * Holds one double as an interpreter operand and converts it to and from every other numeric kind,
 * reporting underflow or overflow with a per-target code when the value does not fit and returning
 * zero in that case. Each setter and each compound operator first checks isConstant, reports the
 * error and leaves the value unchanged if it is set. Arithmetic compound operators pass their
 * result through machine.roundDouble. Bitwise and shift operators go through asLong and setLong.
 * appendTo and visit write and read the same opcode-then-value layout.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * getArity returns 8, and compareTo2 uses that number to decide which side gets promoted before
 * comparing.
 */
public class RealNumber extends com.velritix.basiccore.data.value.Value {
    private double  value;


    /**
     * These bounds are parsed from the decimal string of plus or minus Double.MAX_VALUE.
     * setBigInteger, setBigDecimal and setString reject any magnitude beyond them rather than
     * letting doubleValue turn it into an infinity.
     */
    final static BigInteger   minDoubleInteger = new BigDecimal (Double.toString(-Double.MAX_VALUE)).toBigInteger();
    final static BigInteger   maxDoubleInteger = new BigDecimal (Double.toString(Double.MAX_VALUE)).toBigInteger();

    final static BigDecimal   minDoubleDecimal = new BigDecimal (Double.toString(-Double.MAX_VALUE));
    final static BigDecimal   maxDoubleDecimal = new BigDecimal (Double.toString(Double.MAX_VALUE));

    public RealNumber(boolean operon, double value, Interpreter machine)
    {
        super(operon, machine);
        this.value = value;
    }

    
    public int getOpcode()
    {
        return 1003;
    }

    
    public int getArity()
    {
        return 8;
    }

    
    /**
     * Both 1.0 and -1.0 count as unit.
     */
    public boolean isUnit()
    {
        return Math.abs(value) == 1.0;
    }

    public boolean isDouble()
    {
        return true;
    }

    
    public boolean asBoolean()
    {
        return value != 0.0;
    }
    
    
    public byte asByte()
    {
        // NaN falls through to the overflow report
        if (!(value >= Byte.MIN_VALUE && value <= 255.0)) {
            if (value < Byte.MIN_VALUE)
                reportDoubleUnderflow (value, 1015);
            else
                reportDoubleOverflow (value, 1015);
            return 0;
        }
        // Values up to 255 are accepted and wrap through the low eight bits, so 200.0 becomes
        // (int)200 & 0xFF = 200, then byte -56.
        return (byte)((int)value & 0xFF);
    }

    public char asChar()
    {
        // NaN fails both comparisons, so it takes the overflow branch. The accepted range is 0 to
        // 65535, so -1.0 reports underflow.
        if (!(value >= Character.MIN_VALUE && value <= Character.MAX_VALUE)) {
            if (value < Character.MIN_VALUE)
                reportDoubleUnderflow (value, 1016);
            else
                reportDoubleOverflow (value, 1016);
            return 0;
        }
        return (char)value;
    }

    public int asInt()
    {
        // The upper bound is the unsigned 32-bit maximum. 3e9 passes, and (long)3000000000 &
        // 0xFFFFFFFF cast to int gives -1294967296.
        if (!(value >= Integer.MIN_VALUE && value <= 4294967295.0)) {
            if (value < Integer.MIN_VALUE)
                reportDoubleUnderflow (value, 1017);
            else
                reportDoubleOverflow (value, 1017);
            return 0;
        }
        return (int)((long)value & 0xFFFFFFFFL);
    }


    public long asLong()
    {
        // This first check keeps new BigDecimal from throwing on NaN or infinity. NaN is not below
        // zero, so it is reported as overflow, while negative infinity is reported as underflow.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            if (value < 0.0)
                reportDoubleUnderflow (value, 1018);
            else
                reportDoubleOverflow (value, 1018);
            return 0;
        }
        // The double is expanded to its exact binary value here, not its shortest decimal string,
        // so the range test sees the true magnitude.
        BigDecimal db = new BigDecimal (value);
        if (db.compareTo(LongValue.minLongDecimal) < 0 ||
            db.compareTo(LongValue.maxUnsignedLongDecimal) > 0) {
            if (db.compareTo(LongValue.minLongDecimal) < 0)
                reportDoubleUnderflow (value, 1018);
            else
                reportDoubleOverflow (value, 1018);
            return 0;
        }
        // toBigInteger truncates toward zero, and longValue keeps the low 64 bits. A value above
        // Long.MAX_VALUE but within the unsigned bound comes back negative.
        return new BigDecimal(value).toBigInteger().and(LongValue.unsignedLongMaxValue).longValue();
    }


    public float asFloat()
    {
        // NaN and both infinities fail this test. Finite values that are too small for a float
        // round to zero or a subnormal without any report.
        if (!(value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE)) {
            if (value < -Float.MAX_VALUE)
                reportDoubleUnderflow (value, 1019);
            else
                reportDoubleOverflow (value, 1019);
            return 0.0f;
        }
        return (float)value;
    }

    public double asDouble()
    {
        return value;
    }

    public BigInteger asBigInteger()
    {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            if (value < 0.0)
                reportDoubleUnderflow (value, 1020);
            else
                reportDoubleOverflow (value, 1020);
            return BigInteger.ZERO;
        }
        // Going through Double.toString gives the shortest decimal form, and toBigInteger then
        // truncates, so 2.9 becomes 2 and -2.9 becomes -2.
        return new BigDecimal(Double.toString(value)).toBigInteger();
    }


    public BigDecimal asBigDecimal()
    {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            if (value < 0.0)
                reportDoubleUnderflow (value, 1021);
            else
                reportDoubleOverflow (value, 1021);
            return BigDecimal.ZERO;
        }
        // The scale comes from the shortest decimal string, so 0.1 yields exactly 0.1 rather than
        // its long binary expansion.
        return new BigDecimal(Double.toString(value));
    }


    public String asString()
    {
        return formatNumber(value);
    }


    public Operand setBoolean(boolean v)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        value = v ? 1.0 : 0.0;
        return this;
    }


    public Operand setByte(byte v)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        value = (double)v;
        return this;
    }


    public Operand setChar(char v)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        value = (double)v;
        return this;
    }


    public Operand setInt(int v)
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        value = (double)v;
        return this;
    }


    public Operand setLong(long v)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        value = (double)v;
        return this;
    }


    public Operand setFloat(float v)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        value = (double)v;
        return this;
    }


    public Operand setDouble(double v)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        value = v;
        return this;
    }


    public Operand setBigInteger(BigInteger v)
    {
        if (isConstant()) {
            reportConstantError ();
            return this;
        }
        // The comparison runs before doubleValue, so a huge integer is reported instead of
        // becoming an infinity. The value stays unchanged on failure.
        if (v.compareTo(minDoubleInteger) < 0 ||
            v.compareTo(maxDoubleInteger) > 0) {
            if (v.compareTo(minDoubleInteger) < 0)
                reportBigIntegerUnderflow (v, getOpcode());
            else
                reportBigIntegerOverflow (v, getOpcode());
            return this;
        }
        value = v.doubleValue();
        return this;
    }


    public Operand setBigDecimal(BigDecimal v)
    {
        if (isConstant()) {
            reportConstantError ();
            return this;
        }
        if (v.compareTo(minDoubleDecimal) < 0 ||
            v.compareTo(maxDoubleDecimal) > 0) {
            if (v.compareTo(minDoubleDecimal) < 0)
                reportBigDecimalUnderflow (v, getOpcode());
            else
                reportBigDecimalOverflow(v, getOpcode());
            return this;
        }
        value = v.doubleValue();
        return this;
    }


    public Operand setReference(Complex u)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        // A nonzero imaginary part is refused. The message carries this operand's current value,
        // which is still unchanged at that point.
        if (u.getImag() != 0.0) {
            machine.reportError (R.string.ERR_IMAGINARY_NOT_ZERO, asString ());
            return this;
        }
        value = u.getReal();
        return this;
    }


    public Operand setString(String str)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        BigDecimal dec;
        try {
            // Any exception from the parse is reported together with the string and a description
            // of this operand. Parsing into BigDecimal first lets magnitude be checked before
            // narrowing to double.
            dec = BigMath.parse (str);
        } catch(Exception e) {
            machine.reportError (R.string.ERR_EXPECTING_NUMERIC_STRING,
                                 str + "\n\n" +
                                 machine.messages.foundOperon(this) + "\n\n" +
                                 e.getLocalizedMessage());
            return this;
        }
        if (dec.compareTo(RealNumber.minDoubleDecimal) < 0 ||
            dec.compareTo(RealNumber.maxDoubleDecimal) > 0) {
            if (dec.compareTo(RealNumber.minDoubleDecimal) < 0)
                reportBigDecimalUnderflow (dec, 1003);
            else
                reportBigDecimalOverflow (dec, 1003);
            return this;
        }
        value = dec.doubleValue();
        return this;
    }

    
    public Operand assignValue(Operand u)
    {
        // Routing through setDouble applies the constant check, and it does no rounding, unlike
        // the compound arithmetic operators.
        return setDouble(u.asDouble());
    }


    public Operand incrementValue()
    {
        if (isConstant()) {
            reportConstantError ();
            return this;
        }
        value += 1.0;
        return this;
    }


    public Operand decrementValue()
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        value -= 1.0;
        return this;
    }


    public Operand addAssign(Operand u)
    {
        if (isConstant()) {
            reportConstantError ();
            return this;
        }
        value = machine.roundDouble(value + u.asDouble());
        return this;
    }


    public Operand subtractAssign(Operand u)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        value = machine.roundDouble(value - u.asDouble());
        return this;
    }


    public Operand multiplyAssign(Operand u)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        value = machine.roundDouble(value * u.asDouble());
        return this;
    }


    public Operand divideAssign(Operand u)
    {
        double v;
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        // The divisor is tested before dividing, so a zero divisor reports an error and leaves the
        // value as it was instead of producing an infinity or NaN.
        if ((v = u.asDouble()) == 0.0) {
            machine.reportError(R.string.ERR_DIVIDEBYZERO);
            return this;
        }
        value = machine.roundDouble(value / v);
        return this;
    }


    public Operand remainderAssign(Operand u)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        // Java's % keeps the sign of the dividend, so -7 % 3 gives -1. A zero divisor gives NaN
        // with no report.
        value %= u.asDouble();
        return this;
    }


    public Operand modAssign(Operand u)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        double other = u.asDouble();
        value %= other;
        // The result is shifted into the divisor's range when negative. -7 mod 3 traces as -7 % 3
        // = -1, then -1 + 3 = 2.
        value = value < 0.0 ? value + other : value;
        return this;
    }


    public Operand powerAssign(Operand u)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        // Math.pow's result is stored without roundDouble.
        return setDouble(Math.pow(asDouble(), u.asDouble()));
    }


    public Operand logicalNot()
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        // NaN counts as nonzero here, so it becomes 0.0.
        value = value != 0.0 ? 0.0 : 1.0;
        return this;
    }


    public Operand andAssign(Operand u)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        // Both operands are truncated to long first, so 6.7 & 3.0 is 6 & 3 = 2. An operand out of
        // range is reported and treated as 0.
        setLong(asLong() & u.asLong());
        return this;
    }


    public Operand orAssign(Operand u)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        setLong(asLong() | u.asLong());
        return this;
    }


    public Operand xorAssign(Operand u)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        setLong(asLong() ^ u.asLong());
        return this;
    }


    public Operand bitwiseNot()
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        // The bits are complemented as a long and stored back as a double, so 5.0 becomes -6.0.
        value = ~asLong();
        return this;
    }


    public Operand shiftLeftAssign(Operand u)
    {
        // The shift count comes from asByte, and Java uses only the low six bits of a long shift
        // count, so a count of 65 shifts by 1.
        setLong(asLong() << u.asByte());
        return this;
    }


    public Operand shiftRightAssign(Operand u)
    {
        setLong(asLong() >> u.asByte());
        return this;
    }


    public Operand unsignedShiftRightAssign(Operand u)
    {
        setLong(asLong() >>> u.asByte());
        return this;
    }


    public Operand absValue()
    {
        // The result is written into the operand that resolveSelf returns, and that operand is
        // returned. Math.abs reads this value before the write.
        Operand t = resolveSelf();
        t.setDouble(Math.abs(value));
        return t;
    }


    public Operand expValue()
    {
        Operand t = resolveSelf();
        t.setDouble(Math.exp(value));
        return t;
    }


    public Operand sin()
    {
        Operand t = resolveSelf();
        // The stored value is passed through toRadians before the trigonometric call, so an input
        // of 90 gives sin of 1.0.
        t.setDouble(Math.sin(toRadians(value)));
        return t;
    }


    public Operand cos()
    {
        Operand t = resolveSelf();
        t.setDouble(Math.cos(toRadians(value)));
        return t;
    }


    public Operand tan()
    {
        Operand t = resolveSelf();
        t.setDouble(Math.tan(toRadians(value)));
        return t;
    }


    public int signum()
    {
        return value > 0.0 ? 1 : value < 0.0 ? -1 : 0;
    }

    public Operand negateValue()
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        value = -value;
        return this;
    }

    public int compareTo2(Operand u)
    {
        // If the other operand has higher arity, it builds a copy of this at its own kind through
        // applyTo and compares that copy. Otherwise the sign of the difference decides the result.
        if (u.getArity() > getArity())
            return u.applyTo(this).compareTo2(u);
        double k = value - u.asDouble();
        return k > 0.0 ? 1 : k < 0.0 ? -1 : 0;
    }


    public Operand withOperand(Operand u)
    {
        return setDouble(u.asDouble());
    }


    public Operand applyTo(Operand u)
    {
        // A scalar yields a new non-constant RealNumber holding its double. Any other operand
        // yields a RealArray with the same dimensions, filled from it by withOperand.
        if (u.isScalar())
            return new RealNumber(false, u.asDouble(), machine);
        return new RealArray(false, u.getDims(), machine).withOperand(u);
    }


    public StringBuilder appendTo(StringBuilder buffer)
    {
        // A separating tab is added only when the buffer already has content, so records can be
        // chained. The layout written is opcode, tab, value.
        if (buffer.length() > 0)
            buffer.append('\t');
        DataStream.append (buffer, getOpcode());
        buffer.append ('\t');
        DataStream.append (buffer, value);
        return buffer;
    }

    public void visit(DataStream stream)
    {
        int code = stream.readInt();
        // The opcode is read and checked before the double, matching the order appendTo writes
        // them. On a mismatch, the error is reported and the value is left as it was.
        if (code != getOpcode()) {
            machine.loadError(R.string.ERR_LOADCODE_TYPE_MISSMATCH, machine.getLine(),
                                   machine.messages.expectingFoundOpcode(getOpcode(), code));
            return;
        }
        value = stream.readDouble();
    }

}
