/*
 * Wraps a mutable Java string as an interpreter value and converts it on demand to each numeric
 * type. The integer and decimal getters route through asBigInteger or asBigDecimal, which accept
 * 0b, 0c and 0x prefixes. The result is then checked against the limits held by the matching
 * numeric classes, and out-of-range values report underflow or overflow with a type code and
 * return zero. Setters refuse changes to constants and store the text form of the value. appendTo
 * and visit write and read a tab-separated, URL-encoded record that starts with the same type
 * code.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Holds a java string.
 *
 */

public class StringOperon extends com.velritix.basiccore.data.value.Value {
    /**
     * The constructor stores the value as given, so it can be null; asString and asChar guard for
     * that.
     */
    private String s = "";

    public StringOperon(boolean isTerminal, String value, Interpreter machine) {
        super(isTerminal,machine);
        this.s = value;
    }

    @Override
    public int getOpcode() {
        return 1002;
    }

    @Override
    public boolean isString() {
        return true;
    }

    @Override
    public boolean asBoolean() {
        // Any string whose integer value is nonzero is true. "0" gives false, and a non-numeric
        // string reports an error and, through the zero fallback, also gives false.
        return !asBigInteger().equals(BigInteger.ZERO);
    }

    @Override
    public byte asByte() {
        // Example: "200" is above the byte range, so overflow is reported and 0 is returned; "-5"
        // returns -5.
        BigInteger value = asBigInteger();
        if (value.compareTo(ByteNumber.MIN_BIG_INTEGER) >= 0 && value.compareTo(ByteNumber.MAX_BIG_INTEGER) <= 0) {
            return (byte) value.intValue();
        } else {
            if (value.compareTo(ByteNumber.MIN_BIG_INTEGER) < 0)
                reportBigIntegerUnderflow(value, 1015);
            else
                reportBigIntegerOverflow(value, 1015);
            return 0;
        }
    }

    @Override
    public char asChar() {
        if (null == s)
            return 0;

        // Parsing uses the trimmed text, but the non-numeric fallback below reads the raw string,
        // so " x" yields a space.
        String value = s.trim();
        // Prefixed forms such as "0x41" are parsed by asBigInteger and must lie between zero and
        // the largest char. The length test means a bare "0x" is not treated as prefixed.
        if (value.length() > 2 && value.charAt(0) == '0') {
            switch (Character.toLowerCase(value .charAt(1))) {
                case 'b' :
                case 'c' :
                case 'x' : {
                    BigInteger prefixed = asBigInteger();
                    if (prefixed.compareTo(CharOperon.bigZero) >= 0 && prefixed.compareTo(CharOperon.bigMaxChar) <= 0) {
                        return (char) prefixed.intValue();
                    } else {
                        if (prefixed.compareTo(CharOperon.bigZero) < 0)
                            reportBigIntegerUnderflow(prefixed, 1016);
                        else
                            reportBigIntegerOverflow(prefixed, 1016);
                    }
                }
            }
        }

        BigInteger bi;
        try {
            // BigDecimal followed by toBigInteger truncates fractions: "65.9" becomes 65, which is
            // 'A'. An empty string fails here and yields 0.
            bi = (new BigDecimal(value)).toBigInteger();
        } catch (Exception e) {
            // Not a number: use the first character of the raw string
            return (s.length() > 0) ? s.charAt(0) : 0;
        }

        if (bi.compareTo(CharOperon.bigZero) >= 0 && bi.compareTo(CharOperon.bigMaxChar) <= 0) {
            return (char) bi.intValue();
        } else {
            if (bi.compareTo(CharOperon.bigZero) < 0)
                reportBigIntegerUnderflow(bi, 1016);
            else
                reportBigIntegerOverflow(bi, 1016);
        }

        return 0;
    }

    @Override
    public int asInt() {
        // Out-of-range values are reported and give 0 rather than wrapping; for example,
        // "3000000000" overflows.
        BigInteger value = asBigInteger();
        if (value.compareTo(IntegerValue.minBigInt) >= 0 && value.compareTo(IntegerValue.maxBigInt) <= 0) {
            return value.intValue();
        } else {
            if (value.compareTo(IntegerValue.minBigInt) < 0)
                reportBigIntegerUnderflow(value, 1017);
            else
                reportBigIntegerOverflow(value, 1017);
            return 0;
        }
    }

    @Override
    public long asLong() {
        BigInteger value = asBigInteger();
        if (value.compareTo(LongValue.minLongInteger) >= 0 && value.compareTo(LongValue.maxUnsignedLongInteger) <= 0) {
            return value.longValue();
        } else {
            if (value.compareTo(LongValue.minLongInteger) < 0)
                reportBigIntegerUnderflow(value, 1018);
            else
                reportBigIntegerOverflow(value, 1018);
            return 0;
        }
    }

    @Override
    public float asFloat() {
        // The range is checked on the exact decimal before it is narrowed to float.
        BigDecimal value = asBigDecimal();
        if (value.compareTo(FloatNumber.minDecimalBound) >= 0 && value.compareTo(FloatNumber.maxDecimalBound) <= 0) {
            return value.floatValue();
        } else {
            if (value.compareTo(FloatNumber.minDecimalBound) < 0)
                reportBigDecimalUnderflow(value, 1019);
            else
                reportBigDecimalOverflow(value, 1019);
            return 0;
        }
    }

    @Override
    public double asDouble() {
        BigDecimal value = asBigDecimal();
        if (value.compareTo(RealNumber.minDoubleDecimal) >= 0 && value.compareTo(RealNumber.maxDoubleDecimal) <= 0) {
            return value.doubleValue();
        } else {
            if (value.compareTo(RealNumber.minDoubleDecimal) < 0)
                reportBigDecimalUnderflow(value, 1003);
            else
                reportBigDecimalOverflow(value, 1003);
            return 0;
        }
    }

    @Override
    public BigInteger asBigInteger() {
        // Going through asString means a null string parses as empty. Example: "0x1F" hands "1F"
        // to parseHex, and "0c17" hands "17" to parseOctal.
        String value = asString().trim();
        if (value.length() > 2 && value.charAt(0) == '0') {
            switch (Character.toLowerCase(value .charAt(1))) {
                case 'b' :
                    return parseBinary(value.substring(2));
                case 'c' :
                    return parseOctal(value.substring(2));
                case 'x' :
                    return parseHex(value.substring(2));
            }
        }

        try {
            return BigMath.toWholeBigInteger(value);
        } catch (Exception e) {
            // A parse failure is reported with the offending text and the parser's message, and
            // zero is returned so callers can continue.
            machine.reportError(R.string.ERR_EXPECTING_NUMERIC_STRING, value + "\n\n" + e.getMessage());
            return BigInteger.ZERO;
        }
    }

    @Override
    public BigDecimal asBigDecimal() {
        String value = asString().trim();
        if (value.length() > 2 && value.charAt(0) == '0') {
            switch (Character.toLowerCase(value .charAt(1))) {
                case 'b' :
                    // Prefixed input always yields a whole-number decimal.
                    return new BigDecimal(parseBinary(value.substring(2)));
                case 'c' :
                    return new BigDecimal(parseOctal(value.substring(2)));
                case 'x' :
                    return new BigDecimal(parseHex(value.substring(2)));
            }
        }

        try {
            return new BigDecimal(value);
        } catch (Exception e) {
            machine.reportError(R.string.ERR_EXPECTING_NUMERIC_STRING, value + "\n\n" + e.getMessage());
            return BigDecimal.ZERO;
        }
    }

    @Override
    public Complex asReference() {
        try {
            // A failed conversion is reported with its type code and yields Complex.ZERO.
            return new Complex(s);
        } catch (Exception e) {
            reportTypeConversion(this, 1022);
            return Complex.ZERO;
        }
    }

    @Override
    public String asString() {
        return (null == s) ? "" : s;
    }

    @Override
    public Operand setBoolean(boolean value) {
        // Every setter checks constancy first and leaves the string untouched when this value is a
        // constant.
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // Booleans are stored as "1" or "0", so asBoolean reads them back unchanged.
        s = value ? "1" : "0";
        return this;
    }

    @Override
    public Operand setByte(byte value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        s = Integer.toString((int) value);
        return this;
    }

    @Override
    public Operand setChar(char value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // asChar reads a stored digit back as a number: after setChar('7'), asChar gives char 7,
        // not '7'.
        s = "" + value;
        return this;
    }

    @Override
    public Operand setInt(int value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        s = Integer.toString(value);
        return this;
    }

    @Override
    public Operand setLong(long value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        s = Long.toString(value);
        return this;
    }

    @Override
    public Operand setFloat(float value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // Float.toString can produce exponent notation such as "1.0E10", which asBigDecimal's
        // BigDecimal parsing accepts.
        s = Float.toString(value);
        return this;
    }

    @Override
    public Operand setDouble(double value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        s = Double.toString(value);
        return this;
    }

    @Override
    public Operand setBigInteger(BigInteger value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        s = value.toString();
        return this;
    }

    @Override
    public Operand setBigDecimal(BigDecimal value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        s = value.toString();
        return this;
    }

    @Override
    public Operand setString(String value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // A null argument is stored as the empty string.
        s = (null == value) ? "" : value;
        return this;
    }

    @Override
    public int compareTo2(Operand other) {
        // The comparison is lexicographic, so "10" sorts before "9".
        return s.compareTo(other.asString());
    }

    @Override
    public Operand withOperand(Operand other) {
        // Copies the other operand's string form through setString, so constants stay protected.
        return setString(other.asString());
    }

    @Override
    public Operand assignValue(Operand x) {
        return setString((x.asString()));
    }

    @Override
    public Operand addAssign(Operand x) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }

        // Appends the other operand's string form to the current text.
        s = s + x.asString();
        return this;
    }

    @Override
    public Operand applyTo(Operand x) {
        // Returns a fresh non-terminal string holding x's text and leaves this value unchanged.
        return new StringOperon(false, x.asString(), machine);
    }

    @Override
    public StringBuilder appendTo(StringBuilder b) {
        // Fields are tab-separated, so a separator is added only when something already precedes
        // this record.
        if (b.length() > 0)
            b.append('\t');

        try {
            DataStream.appendCode(b, 1002);
            b.append('\t');
            // URL-encoding keeps tabs and newlines inside the string from breaking the
            // tab-delimited record. visit decodes it with the same charset.
            b.append(URLEncoder.encode(s, "UTF-8"));
        } catch (Exception ex) {
            // Encoding exceptions are reported, while a JVM Error is escalated through raiseError
            // as out-of-memory.
            machine.reportError(R.string.ERR_SAVECODEFORMATERROR, "String - " + ex.toString());
        } catch (Error er) {
            machine.raiseError(R.string.ERR_OUTOFMEMORY);
        }

        return b;
    }

    @Override
    public void visit(DataStream r) {
        // The type code must match what appendTo wrote; otherwise loading stops and s is not
        // touched.
        if (r.readInt() != 1002) {
            machine.raiseError(R.string.ERR_LOADCODEERROR_STR);
            return;
        }

        try {
            s = URLDecoder.decode(r.readString(), "UTF-8");
        } catch (Exception ex) {
            // If decoding fails, s keeps its previous value.
            machine.reportError(R.string.ERR_LOADCODEERROR_STR_DECODE, ex.getMessage());
        } catch (Error er) {
            machine.raiseError(R.string.ERR_OUTOFMEMORY);
        }
    }

    @Override
    public int getArity() {
        return 11;
    }
}
