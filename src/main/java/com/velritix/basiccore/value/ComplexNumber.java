/*
 * Wraps a Complex value as an interpreter operand. The as... methods read it out as narrower Java
 * types: when the imaginary part is nonzero or the real part is out of range, they report through
 * the Interpreter and return zero. The set..., compound-assignment and negate methods replace the
 * held Complex, but first refuse to write when isConstant() holds. abs, exp and the trigonometric
 * methods build a new ComplexNumber and leave this one unchanged. appendTo writes the type code
 * and then the value, and visit reads them back in the same order, checking the code first.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ComplexNumber extends com.velritix.basiccore.data.value.Value
{
    /**
     * Every setter and arithmetic method reassigns this field instead of changing the Complex it
     * refers to; no method here checks it for null.
     */
    private Complex        value;

    public ComplexNumber(boolean operon, Complex value, Interpreter machine)
    {
        super(operon, machine);
        this.value = value;
    }

    public int getOpcode()
    {
        // Type code that appendTo writes and visit expects; the big-number setters also pass it to
        // their range reports.
        return 1022;
    }

    public int getArity()
    {
        // Ranks this type above RealNumber's 8, so RealNumber.compareTo2 turns itself into a
        // complex value through applyTo before comparing.
        return 10;
    }

    public boolean isUnit()
    {
        // True only for 1 and -1 on the real axis; i and -i give false because the imaginary part
        // must be zero.
        return Math.abs(value.getReal())==1.0 && value.getImag()==0.0;
    }

    public boolean isComplex()
    {
        return true;
    }


    public byte asByte()
    {
        if (value.getImag() != 0.0) {
            machine.reportError (R.string.ERR_IMAGINARY_NOT_ZERO, asString ());
            return 0;
        }
        // NaN falls through to the overflow report
        if (!(value.getReal() >= Byte.MIN_VALUE && value.getReal() <= 255.0)) {
            // Accepts -128 through 255. The cast narrows through int, so 200.0 comes back as byte
            // -56 and 3.9 as 3.
            if (value.getReal() < Byte.MIN_VALUE)
                reportFractionUnderflow (value, 1015);
            else
                reportFractionOverflow (value, 1015);
            return 0;
        }
        return (byte)value.getReal();
    }

    public char asChar()
    {
        if (value.getImag() != 0.0) {
            machine.reportError (R.string.ERR_IMAGINARY_NOT_ZERO, asString ());
            return 0;
        }
        // Range is 0 through 65535. NaN fails both comparisons and is reported as overflow, and
        // the cast truncates, so 65.7 gives 'A'.
        if (!(value.getReal() >= Character.MIN_VALUE && value.getReal() <= Character.MAX_VALUE)) {
            if (value.getReal() < Character.MIN_VALUE)
                reportFractionUnderflow (value, 1016);
            else
                reportFractionOverflow (value, 1016);
            return 0;
        }
        return (char)value.getReal();
    }

    public int asInt()
    {
        if (value.getImag() != 0.0) {
            machine.reportError (R.string.ERR_IMAGINARY_NOT_ZERO, asString ());
            return 0;
        }
        // The upper bound admits the unsigned 32-bit range. Casting through long keeps the low 32
        // bits, so 4294967295.0 yields -1 and 3000000000.0 yields -1294967296.
        if (!(value.getReal() >= Integer.MIN_VALUE && value.getReal() <= 4294967295.0)) {
            if (value.getReal() < Integer.MIN_VALUE)
                reportFractionUnderflow (value, 1017);
            else
                reportFractionOverflow (value, 1017);
            return 0;
        }
        return (int)(long)value.getReal();
    }

    public long asLong()
    {
        if (value.getImag() != 0.0) {
            machine.reportError (R.string.ERR_IMAGINARY_NOT_ZERO, asString ());
            return 0;
        }
        // Long.MAX_VALUE widens to 2^63 as a double, so a real part of exactly 2^63 passes this
        // test and the cast saturates it to Long.MAX_VALUE.
        if (!(value.getReal() >= Long.MIN_VALUE && value.getReal() <= Long.MAX_VALUE)) {
            if (value.getReal() < Long.MIN_VALUE)
                reportFractionUnderflow (value, 1018);
            else
                reportFractionOverflow (value, 1018);
            return 0;
        }
        return (long)value.getReal();
    }

    public float asFloat()
    {
        if (value.getImag() != 0.0) {
            machine.reportError (R.string.ERR_IMAGINARY_NOT_ZERO, asString ());
            return 0.0f;
        }
        // The lower bound is -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive
        // float, not the most negative one.
        if (!(value.getReal() >= -Float.MAX_VALUE && value.getReal() <= Float.MAX_VALUE)) {
            if (value.getReal() < -Float.MAX_VALUE)
                reportFractionUnderflow (value, 1019);
            else
                reportFractionOverflow (value, 1019);
            return 0.0f;
        }
        return (float)value.getReal();
    }

    public double asDouble()
    {
        if (value.getImag() != 0.0) {
            machine.reportError (R.string.ERR_IMAGINARY_NOT_ZERO, asString ());
            return 0.0;
        }
        // No range check is needed because the real part is already a double.
        return value.getReal();
    }


    public BigInteger asBigInteger()
    {
        if (value.getImag() != 0.0) {
            machine.reportError (R.string.ERR_IMAGINARY_NOT_ZERO, asString ());
            return BigInteger.ZERO;
        }
        // Double.toString gives the shortest decimal that round-trips, so 0.1 stays 0.1 instead of
        // its long binary expansion. toBigInteger then drops the fraction, turning -2.7 into -2.
        return new BigDecimal(Double.toString (value.getReal())).toBigInteger();
    }


    public BigDecimal asBigDecimal()
    {
        if (value.getImag() != 0.0) {
            machine.reportError (R.string.ERR_IMAGINARY_NOT_ZERO, asString ());
            return BigDecimal.ZERO;
        }
        return new BigDecimal (Double.toString (value.getReal()));
    }


    public String asString()
    {
        // A zero imaginary part prints as a plain number, and a zero real part prints j followed
        // by the imaginary part. Otherwise the imaginary sign picks " + " or " - " before its
        // magnitude and an i suffix, so 3 and -2 give formatNumber(3), " - ", formatNumber(2),
        // "i".
        if (value.getImag() == 0.0)
            return formatNumber(value.getReal());
        if (value.getReal() == 0.0)
            return "j" +
                   formatNumber (value.getImag());
        if (value.getImag() < 0.0)
            return formatNumber (value.getReal()) +
                   " - " +
                   formatNumber (-value.getImag()) + "i";
        return formatNumber (value.getReal()) +
               " + " +
               formatNumber (value.getImag()) + "i";
    }


    public Complex asReference()
    {
        return value;
    }


    /**
     * Each primitive setter stores its argument as the real part with imaginary part 0.0. A
     * constant is left as it is and an error is reported.
     */
    public Operand setByte(byte v)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        value = new Complex(v, 0.0);
        return this;
    }

    public Operand setChar(char v)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        value = new Complex(v, 0.0);
        return this;
    }

    public Operand setInt(int v)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        value = new Complex(v, 0.0);
        return this;
    }

    public Operand setLong(long v)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        value = new Complex(v, 0.0);
        return this;
    }

    public Operand setFloat(float v)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        value = new Complex(v, 0.0);
        return this;
    }

    public Operand setDouble(double v)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        value = new Complex(v, 0.0);
        return this;
    }

    public Operand setBigInteger(BigInteger v)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        // The bounds are RealNumber's decimal forms of ±Double.MAX_VALUE, so the parse below gives
        // a finite double. Input outside them is reported and the old value kept.
        if (v.compareTo(RealNumber.minDoubleInteger) < 0 ||
            v.compareTo(RealNumber.maxDoubleInteger) > 0) {
            if (v.compareTo(RealNumber.minDoubleInteger) < 0)
                reportBigIntegerUnderflow (v, getOpcode());
            else
                reportBigIntegerOverflow (v, getOpcode());
            return this;
        }
        value = new Complex(Double.parseDouble(v.toString()), 0.0);
        return this;
    }


    public Operand setBigDecimal(BigDecimal v)
    {
        if (isConstant ()) {
            reportConstantError ();
            return this;
        }
        if (v.compareTo(RealNumber.minDoubleDecimal) < 0 ||
            v.compareTo(RealNumber.maxDoubleDecimal) > 0) {
            if (v.compareTo(RealNumber.minDoubleDecimal) < 0)
                reportBigDecimalUnderflow(v, getOpcode ());
            else
                reportBigDecimalOverflow (v, getOpcode ());
            return this;
        }
        value = new Complex(Double.parseDouble(v.toString()), 0.0);
        return this;
    }


    public Operand setReference(Complex u)
    {
        if (isConstant ()) {
            reportConstantError();
            return this;
        }
        this.value = u;
        return this;
    }

    public Operand setString(String str)
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // If parsing fails, the old value stays and ERR_INVALIDNUMERICFORMAT carries the rejected
        // text.
        try {
            value = Complex.parse(str);
        } catch (Exception e) {
            machine.reportError (R.string.ERR_INVALIDNUMERICFORMAT, str);
        }
        return this;
    }


    public Operand assignValue(Operand u)
    {
        // Goes through setReference, so the constant check applies to assignment as well.
        return setReference(u.asReference());
    }


    public Operand incrementValue()
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        value = value.incrementReal();
        return this;
    }


    public Operand decrementValue()
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        value = value.decrementReal();
        return this;
    }

    public Operand addAssign(Operand u)
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        value = value.add(u.asReference());
        return this;
    }

    public Operand subtractAssign(Operand u)
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        value = value.subtract(u.asReference());
        return this;
    }

    public Operand multiplyAssign(Operand u)
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        value = value.multiply(u.asReference());
        return this;
    }


    public Operand divideAssign(Operand u)
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // Any exception from Complex.divide is reported with its message and leaves value
        // unchanged.
        try {
            value = value.divide (u.asReference ());
        } catch(Exception e) {
            machine.reportError (R.string.ERR_DIVISION, e.getMessage());
        }
        return this;
    }


    public Operand absValue()
    {
        // Returns a new operand instead of writing here, so it also works on a constant; exp, sin,
        // cos and tan follow the same pattern.
        return new ComplexNumber (true, value.abs(), machine);
    }


    public Operand expValue()
    {
        return new ComplexNumber (true, value.exp(), machine);
    }

    public Operand sin()
    {
        return new ComplexNumber (true, value.sin(), machine);
    }


    public Operand cos()
    {
        return new ComplexNumber (true, value.cos(), machine);
    }

    public Operand tan()
    {
        return new ComplexNumber (true, value.tan(), machine);
    }


    public int signum()
    {
        // Zero is handled first so the division below never uses the abs of a zero value.
        if (value.getReal() == 0 && value.getImag() == 0)
            return 0;
        // The int cast truncates the real part of the quotient toward zero, so a quotient with
        // real part 0.6 gives 0.
        return (int)(value.divide(value.abs()).getReal());
    }


    public Operand negateValue()
    {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // Multiplying by Complex.MINUS_ONE flips the sign of both parts.
        this.value = value.multiply(Complex.MINUS_ONE);
        return this;
    }

    public int compareTo2(Operand u)
    {
        return value.compare(u.asReference());
    }

    public Operand withOperand(Operand u)
    {
        return setReference(u.asReference());
    }


    public Operand applyTo(Operand u)
    {
        // Converts u into this type: a scalar becomes a fresh ComplexNumber built from u's
        // Complex, and anything else becomes a ComplexMatrix shaped by u's dims and filled from u.
        if (u.isScalar())
            return new ComplexNumber(false, u.asReference(), machine);
        return new ComplexMatrix (false, u.getDims(), machine).withOperand(u);
    }


    public StringBuilder appendTo(StringBuilder buffer)
    {
        // Fields are tab-separated. The leading tab is skipped only for an empty buffer, so
        // several operands can be appended to one buffer.
        if (buffer.length() > 0)
            buffer.append('\t');
        DataStream.append (buffer, getOpcode());
        buffer.append('\t');
        DataStream.append (buffer, value);
        return buffer;
    }

    public void visit(DataStream stream)
    {
        int code = stream.readInt();
        // On a mismatched type code, loadError reports the expected and found codes, and the
        // stored value is not read or changed.
        if (code != getOpcode()) {
            machine.loadError(R.string.ERR_LOADCODE_TYPE_MISSMATCH, machine.getLine(),
                    machine.messages.expectingFoundOpcode (getOpcode(), code));
            return;
        }
        value = stream.readComplex();
    }
}
