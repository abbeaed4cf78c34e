/*
 * Stores a dimensioned array of 64-bit signed integers in one flat long array and implements the
 * Operand element readers, converting setters, and in-place arithmetic, bitwise and shift
 * operators on it. Most mutators first check isConstant and, for a constant instance, report the
 * error and return themselves unchanged. The whole-array compound operators take either a scalar,
 * applied to every element, or a same-shaped operand, applied element by element, and report a
 * dimension mismatch otherwise. Narrowing reads and wider-typed writes range-check the value,
 * report underflow or overflow through the Interpreter held in machine, and then return 0 or leave
 * the element as it was. abs, exp and the trigonometric functions build new matrices, while
 * appendTo and visit write and read the opcode, dimensions and values in that order.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

public class LongMatrix extends DimensionedArray {
    /**
     * These are the exact long bounds as BigInteger and BigDecimal, built from the decimal text of
     * Long.MIN_VALUE and Long.MAX_VALUE. setBigIntegerAt, setStringAt and setBigDecimalAt use them
     * to decide whether a value fits before storing it.
     */
    static final BigInteger minBigInteger = new BigInteger(Long.toString(Long.MIN_VALUE));
    static final BigInteger maxBigInteger = new BigInteger(Long.toString(Long.MAX_VALUE));
    static final BigDecimal minBigDecimal = new BigDecimal(Long.toString(Long.MIN_VALUE));
    static final BigDecimal maxBigDecimal = new BigDecimal(Long.toString(Long.MAX_VALUE));
    /**
     * This is the flat element storage, indexed by the position i that every ...At method takes.
     * Its length, set by containsAll or visit, fixes the valid indexes, and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    long[] values;
    /**
     * Allocates a one-element array through containsAll only when the interpreter's auto-init
     * setting is on. Otherwise values stays null and element access throws NullPointerException
     * until containsAll or visit fills it.
     */
    public LongMatrix(boolean k, Interpreter e) {
        super(k, e);
        if (e.isAutoInitVariables()) containsAll(new int[] { 1 });
        }
    /**
     * Sizes the storage to g at once; if matchesIntArray rejects g, containsAll returns false and
     * values stays null.
     */
    public LongMatrix(boolean k, int[] g, Interpreter e) {
        super(k, e);
        containsAll(g);
        }
    @Override public boolean isUnit() { return (Math.abs(values[getCount()]) == 1); }
    /**
     * appendTo writes this code first and visit checks it. The wider setters also pass it to their
     * range reports.
     */
    @Override public int getOpcode() { return 1027; }
    /**
     * compareTo2 and compareAt compare this against the other operand's arity to decide which type
     * performs a comparison.
     */
    @Override public int getArity() { return 5; }
    @Override public boolean isLong() { return true; }
    /**
     * Returns false with values untouched when matchesIntArray refuses g. Otherwise it replaces
     * values with a new zero-filled array of getRank() elements, discarding the old contents, so
     * callers that reshape lose prior data.
     */
    @Override public boolean containsAll(int[] g) {
        if (!matchesIntArray(g)) return false;
        values = new long[getRank()];
        return true;
        }
    @Override public boolean boolAt(int i) { return (values[i]!=0); }
    /**
     * A value below Byte.MIN_VALUE reports underflow and one above 0xFF reports overflow, both
     * with code 1015, and then 0 is returned. In between, the cast keeps the low eight bits, so
     * 200 reads as -56.
     */
    @Override public byte byteAt(int i) {
        long f = values[i];
        if (f < Byte.MIN_VALUE)
            reportLongUnderflow(f, 1015);
        else if (f > 0xFF)
            reportLongOverflow(f, 1015);
        else return (byte)f;
        return 0;
        }
    /**
     * Negative values report underflow and values above 0xFFFF report overflow, both with code
     * 1016, and the method then returns 0.
     */
    @Override public char charAt2(int i) {
        long f = values[i];
        if (f < 0)
            reportLongUnderflow(f, 1016);
        else if (f > 0xFFFF)
            reportLongOverflow(f, 1016);
        else return (char)f;
        return 0;
        }
    /**
     * The limits are Integer.MIN_VALUE and 0xFFFFFFFFL with code 1017. A value between
     * Integer.MAX_VALUE and that upper limit passes, and the cast keeps the low 32 bits, so
     * 4294967295 reads as -1.
     */
    @Override public int intAt(int i) {
        long f = values[i];
        if (f < Integer.MIN_VALUE)
            reportLongUnderflow(f, 1017);
        else if (f > 0xFFFFFFFFL)
            reportLongOverflow(f, 1017);
        else return (int)f;
        return 0;
        }
    @Override public long longAt(int i) { return values[i]; }
    /**
     * Both conversions round to nearest. A long beyond 2^24 in magnitude can lose low bits as a
     * float, and one beyond 2^53 as a double; for example, 9007199254740993 becomes
     * 9007199254740992.0.
     */
    @Override public float floatAt(int i) { return (float)values[i]; }
    @Override public double doubleAt(int i) { return (double)values[i]; }
    /**
     * Going through the decimal text makes the BigInteger, and likewise the BigDecimal below,
     * equal to the element exactly.
     */
    @Override public BigInteger bigIntegerAt(int i) { return new BigInteger(Long.toString(values[i])); }
    @Override public BigDecimal bigDecimalAt(int i) { return new BigDecimal(Long.toString(values[i])); }
    @Override public String stringAt(int i) { return Long.toString(values[i]); }
    /**
     * Like the other setters here, a constant instance reports the error and returns itself
     * unchanged. true stores 1 and false stores 0, and boolAt reads any nonzero element as true.
     */
    @Override public Operand setBooleanAt(int i, boolean v) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] = v ? 1L : 0L;
        return this;
        }
    @Override public Operand setByteAt(int i, byte v) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        // byte, char and int all widen to long exactly, so these setters need no range check.
        values[i] = v;
        return this;
        }
    @Override public Operand setCharAt(int i, char v) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] = v;
        return this;
        }
    @Override public Operand setIntAt(int i, int v) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] = v;
        return this;
        }
    @Override public Operand setLongAt(int i, long v) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] = v;
        return this;
        }
    /**
     * The float is widened to double, its decimal text is parsed into a BigDecimal, and the result
     * is compared with LongValue's lower and upper bounds. In range, the cast truncates toward
     * zero, so 2.75f stores 2 and -2.75f stores -2; out of range, the element keeps its value and
     * underflow or overflow is reported with this class's opcode. A NaN or infinite argument has
     * no decimal form, so new BigDecimal throws NumberFormatException before any check.
     */
    @Override public Operand setFloatAt(int i, float v) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        BigDecimal w = new BigDecimal(Double.toString(v));
        if (w.compareTo(LongValue.minLongDecimal) >= 0 && w.compareTo(LongValue.maxUnsignedLongDecimal) <= 0) values[i] = (long)v;
        else {
            if (w.compareTo(LongValue.minLongDecimal) < 0) reportFloatUnderflow(v, getOpcode());
            else reportFloatOverflow(v, getOpcode());
            }
        return this;
        }
    /**
     * Applies the same checks as setFloatAt, without widening, and reports through the double
     * variants.
     */
    @Override public Operand setDoubleAt(int i, double v) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        BigDecimal w = new BigDecimal(Double.toString(v));
        if (w.compareTo(LongValue.minLongDecimal) >= 0 && w.compareTo(LongValue.maxUnsignedLongDecimal) <= 0) values[i] = (long)v;
        else {
            if (w.compareTo(LongValue.minLongDecimal) < 0) reportDoubleUnderflow(v, getOpcode());
            else reportDoubleOverflow(v, getOpcode());
            }
        return this;
        }
    /**
     * The value is stored only when it lies within minBigInteger..maxBigInteger inclusive. It
     * passes through its decimal text into Long.parseLong, and the range check keeps that parse
     * from throwing.
     */
    @Override public Operand setBigIntegerAt(int i, BigInteger n) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (n.compareTo(minBigInteger) >= 0 && n.compareTo(maxBigInteger) <= 0) values[i] = Long.parseLong(n.toString());
        else {
            if (n.compareTo(minBigInteger) < 0) reportBigIntegerUnderflow(n, getOpcode());
            else reportBigIntegerOverflow(n, getOpcode());
            }
        return this;
        }
    @Override public Operand setBigDecimalAt(int i, BigDecimal n) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        // toBigInteger drops the fraction toward zero before parsing, so 7.9 stores 7 and -7.9
        // stores -7.
        if (n.compareTo(minBigDecimal) >= 0 && n.compareTo(maxBigDecimal) <= 0) values[i] = Long.parseLong(n.toBigInteger().toString());
        else {
            if (n.compareTo(minBigDecimal) < 0) reportBigDecimalUnderflow(n, getOpcode());
            else reportBigDecimalOverflow(n, getOpcode());
            }
        return this;
        }
    /**
     * A Complex is accepted only with a zero imaginary part; otherwise ERR_IMAGINARY_NOT_ZERO is
     * raised with this operand's text and nothing is stored. The real part is checked against the
     * long bounds written as doubles and then cast, truncating toward zero, so 3.9 stores 3.
     */
    @Override public Operand setReferenceAt(int i, Complex r) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (r.getImag() != 0.0) machine.errorWithDetail(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
        else if (r.getReal() >= -9223372036854775808.0 && r.getReal() <= 9223372036854775807.0) {
            values[i] = (long)r.getReal();
            return this;
            }
        else if (r.getReal() < -9223372036854775808.0) reportFractionUnderflow(r, getOpcode());
        else reportFractionOverflow(r, getOpcode());
        return this;
        }
    /**
     * Converts through the operand's own asLong, so this method does no range check of its own.
     * setLongAt supplies the constant check.
     */
    @Override public Operand assignValueAt(int i, Operand a) { return setLongAt(i, a.asLong()); }
    /**
     * BigMath.toWholeBigInteger parses the text, and if it throws, the method returns without
     * storing or reporting. Parsed values outside the long range are reported with code 1018
     * instead of the opcode.
     */
    @Override public Operand setStringAt(int i, String s) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        BigInteger n;
        try {
            n = BigMath.toWholeBigInteger(s);
        } catch (Exception e) { return this; }
        if (n.compareTo(minBigInteger) >= 0 && n.compareTo(maxBigInteger) <= 0) values[i] = n.longValue();
        else {
            if (n.compareTo(minBigInteger) < 0) reportBigIntegerUnderflow(n, 1018);
            else reportBigIntegerOverflow(n, 1018);
            }
        return this;
        }
    /**
     * A scalar is read once and copied into every element. For an array whose shape differs,
     * containsAll first reallocates storage to a's dimensions, and then elements are copied by
     * position via longAt, so this matrix takes on a's shape.
     */
    @Override public Operand assignValue(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a.isScalar()) {
            long w = a.asLong();
            for (int i=0; i<values.length; i++) values[i] = w;
            }
        else {
            if (!sameAs(a)) containsAll(a.getDims());
            for (int i=0; i<values.length; i++) values[i] = a.longAt(i);
            }
        return this;
        }
    @Override public Operand incrementValue() {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        // Overflow wraps as Java long arithmetic does, so Long.MAX_VALUE plus one becomes
        // Long.MIN_VALUE. The same holds for the add, subtract and multiply operators below.
        for (int i=0; i<values.length; i++) values[i]++;
        return this;
        }
    @Override public Operand incrementValueAt(int i) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i]++;
        return this;
        }
    @Override public Operand decrementValue() {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        for (int i=0; i<values.length; i++) values[i]--;
        return this;
        }
    @Override public Operand decrementValueAt(int i) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i]--;
        return this;
        }
    /**
     * A scalar operand is read once with asLong and added to every element. An array operand must
     * pass sameAs, otherwise ERR_DIMENSIONS_DONT_MATCH is raised before any element changes. The
     * subtract, multiply and bitwise operators below follow this same pattern.
     */
    @Override public Operand addAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a.isScalar()) {
            long w = a.asLong();
            for (int i=0; i<values.length; i++) values[i] += w;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] += a.longAt(i);
            }
        return this;
        }
    /**
     * The At variants act on a single element and check neither shape nor arity; the whole operand
     * a is read with asLong.
     */
    @Override public Operand addAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] += a.asLong();
        return this;
        }
    @Override public Operand subtractAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a.isScalar()) {
            long w = a.asLong();
            for (int i=0; i<values.length; i++) values[i] -= w;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] -= a.longAt(i);
            }
        return this;
        }
    @Override public Operand subtractAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] -= a.asLong();
        return this;
        }
    @Override public Operand multiplyAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a.isScalar()) {
            long w = a.asLong();
            for (int i=0; i<values.length; i++) values[i] *= w;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] *= a.longAt(i);
            }
        return this;
        }
    @Override public Operand multiplyAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] *= a.asLong();
        return this;
        }
    /**
     * Division truncates toward zero, so -7 / 2 gives -3. A zero scalar divisor is rejected before
     * any element changes.
     */
    @Override public Operand divideAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a.isScalar()) {
            long w = a.asLong();
            if (w==0) {
                machine.error(R.string.ERR_DIVIDEBYZERO);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] /= w;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            // The zero test runs inside the loop. For divisors {2, 0}, element 0 is already halved
            // when the error is raised at element 1, and the later elements stay as they were.
            for (int i=0; i<values.length; i++) {
                long w = a.longAt(i);
                if (w==0) {
                    machine.error(R.string.ERR_DIVIDEBYZERO);
                    return this;
                    }
                values[i] /= w;
                }
            }
        return this;
        }
    @Override public Operand divideAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        long w = a.asLong();
        if (w==0) {
            machine.error(R.string.ERR_DIVIDEBYZERO);
            return this;
            }
        values[i] /= w;
        return this;
        }
    /**
     * The Java remainder keeps the dividend's sign: -7 % 3 is -1 and 7 % -3 is 1.
     */
    @Override public Operand remainderAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a.isScalar()) {
            long w = a.asLong();
            if (w==0) {
                machine.error(R.string.ERR_DIVIDEBYZERO);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] %= w;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) {
                long w = a.longAt(i);
                if (w==0) {
                    machine.error(R.string.ERR_DIVIDEBYZERO);
                    return this;
                    }
                values[i] %= w;
                }
            }
        return this;
        }
    @Override public Operand remainderAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] %= a.asLong();
        return this;
        }
    // Remainder shifted by the divisor when negative (floored modulo).
    @Override public Operand modAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a.isScalar()) {
            long d = a.asLong();
            if (d==0) {
                machine.error(R.string.ERR_DIVIDEBYZERO);
                return this;
                }
            for (int i=0; i<values.length; i++) {
                long w = values[i] % d;
                // For example, with d = 3, -7 % 3 is -1, so -1 + 3 stores 2, while 7 % 3 is 1 and
                // stays 1.
                values[i] = (w<0)? w + d: w;
                }
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) {
                long d = a.longAt(i);
                if (d==0) {
                    machine.error(R.string.ERR_DIVIDEBYZERO);
                    return this;
                    }
                long w = values[i] % d;
                values[i] = (w<0)? w + d: w;
                }
            }
        return this;
        }
    @Override public Operand modAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        long d = a.asLong();
        long w = values[i] % d;
        values[i] = (w<0)? w + d: w;
        return this;
        }
    /**
     * Each element and its exponent go through BigDecimal and BigMath.power with 24 as the third
     * argument. The result returns through setBigDecimalAt, which applies the constant check,
     * drops any fraction, and reports results outside the long range instead of storing them.
     */
    @Override public Operand powerAssign(Operand a) {
        if (a.isScalar()) {
            BigDecimal w = a.asBigDecimal();
            for (int i=0; i<values.length; i++) setBigDecimalAt(i, BigMath.power(bigDecimalAt(i), w, 24));
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) setBigDecimalAt(i, BigMath.power(bigDecimalAt(i), a.bigDecimalAt(i), 24));
            }
        return this;
        }
    @Override public Operand powerAssignAt(int i, Operand a) {
        setBigDecimalAt(i, BigMath.power(bigDecimalAt(i), a.asBigDecimal(), 24));
        return this;
        }
    @Override public Operand logicalNot() {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        // Any nonzero element becomes 0 and zero becomes 1, so 5 and -1 both turn into 0.
        for (int i=0; i<values.length; i++) values[i] = (values[i] == 0)? 1: 0;
        return this;
        }
    @Override public Operand logicalNotAt(int i) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] = (values[i] == 0)? 1: 0;
        return this;
        }
    @Override public Operand andAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a.isScalar()) {
            long w = a.asLong();
            // These operators work on two's-complement bits: 12 & 10 gives 8, 12 | 10 gives 14,
            // and 12 ^ 10 gives 6.
            for (int i=0; i<values.length; i++) values[i] &= w;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] &= a.longAt(i);
            }
        return this;
        }
    @Override public Operand andAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] &= a.asLong();
        return this;
        }
    @Override public Operand orAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a.isScalar()) {
            long w = a.asLong();
            for (int i=0; i<values.length; i++) values[i] |= w;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] |= a.longAt(i);
            }
        return this;
        }
    @Override public Operand orAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] |= a.asLong();
        return this;
        }
    @Override public Operand xorAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a.isScalar()) {
            long w = a.asLong();
            for (int i=0; i<values.length; i++) values[i] ^= w;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] ^= a.longAt(i);
            }
        return this;
        }
    @Override public Operand xorAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] ^= a.asLong();
        return this;
        }
    /**
     * ~x equals -x - 1, so 0 becomes -1 and 5 becomes -6.
     */
    @Override public Operand bitwiseNot() {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        for (int i=0; i<values.length; i++) values[i] = ~values[i];
        return this;
        }
    @Override public Operand bitwiseNotAt(int i) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] = ~values[i];
        return this;
        }
    /**
     * A null operand reports ERR_DIMENSIONS_DONT_MATCH. The distance comes from asByte or byteAt,
     * and Java uses only its low six bits for a long shift, so a distance of 65 shifts by 1 and -1
     * shifts by 63.
     */
    @Override public Operand shiftLeftAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a == null) {
            machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
            }
        else if (a.isScalar()) {
            byte q = a.asByte();
            for (int i=0; i<values.length; i++) values[i] <<= q;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] <<= a.byteAt(i);
            }
        return this;
        }
    @Override public Operand shiftLeftAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] <<= a.asByte();
        return this;
        }
    /**
     * This arithmetic shift copies the sign bit, so -8 >> 1 is -4. unsignedShiftRightAssign below
     * fills with zeros instead, so -8 >>> 60 is 15.
     */
    @Override public Operand shiftRightAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a == null) {
            machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
            }
        else if (a.isScalar()) {
            byte q = a.asByte();
            for (int i=0; i<values.length; i++) values[i] >>= q;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] >>= a.byteAt(i);
            }
        return this;
        }
    @Override public Operand shiftRightAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] >>= a.asByte();
        return this;
        }
    @Override public Operand unsignedShiftRightAssign(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a == null) {
            machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
            }
        else if (a.isScalar()) {
            byte q = a.asByte();
            for (int i=0; i<values.length; i++) values[i] >>>= q;
            }
        else {
            if (!sameAs(a)) {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
                }
            for (int i=0; i<values.length; i++) values[i] >>>= a.byteAt(i);
            }
        return this;
        }
    @Override public Operand unsignedShiftRightAssignAt(int i, Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        values[i] >>>= a.asByte();
        return this;
        }
    /**
     * Builds a new matrix of the same dimensions and leaves this one untouched, which is why there
     * is no constant check. Math.abs returns Long.MIN_VALUE unchanged, still negative.
     */
    @Override public Operand absValue() {
        Operand v = new LongMatrix(false, getDims(), machine);
        for (int i=0; i<values.length; i++) v.setLongAt(i, Math.abs(values[i]));
        return v;
        }
    /**
     * Returns a LongValue for one element, built with true as its first argument, whereas the
     * whole-array versions pass false to LongMatrix.
     */
    @Override public Operand absValueAt(int i) { return new LongValue(true, Math.abs(values[i]), machine); }
    /**
     * Math.exp results are stored through setDoubleAt, so they are truncated toward zero and
     * range-checked; exp(1) = 2.718... stores 2.
     */
    @Override public Operand expValue() {
        Operand v = new LongMatrix(false, getDims(), machine);
        for (int i=0; i<values.length; i++) v.setDoubleAt(i, Math.exp(values[i]));
        return v;
        }
    /**
     * Casts straight to long without range reporting, and a double above Long.MAX_VALUE casts to
     * Long.MAX_VALUE.
     */
    @Override public Operand expValueAt(int i) { return new LongValue(true, (long)Math.exp(values[i]), machine); }
    /**
     * Each element goes through the inherited toRadians before Math.sin. Because setDoubleAt
     * truncates toward zero, the stored results can only be -1, 0 or 1, and the same holds for cos
     * below.
     */
    @Override public Operand sin() {
        Operand v = new LongMatrix(false, getDims(), machine);
        for (int i=0; i<values.length; i++) v.setDoubleAt(i, Math.sin(toRadians(values[i])));
        return v;
        }
    @Override public Operand sinAt(int i) { return new LongValue(true, (long)Math.sin(toRadians(values[i])), machine); }
    @Override public Operand cos() {
        Operand v = new LongMatrix(false, getDims(), machine);
        for (int i=0; i<values.length; i++) v.setDoubleAt(i, Math.cos(toRadians(values[i])));
        return v;
        }
    @Override public Operand cosAt(int i) { return new LongValue(true, (long)Math.cos(toRadians(values[i])), machine); }
    @Override public Operand tan() {
        Operand v = new LongMatrix(false, getDims(), machine);
        for (int i=0; i<values.length; i++) v.setDoubleAt(i, Math.tan(toRadians(values[i])));
        return v;
        }
    @Override public Operand tanAt(int i) { return new LongValue(true, (long)Math.tan(toRadians(values[i])), machine); }
    /**
     * Negates in place. Long.MIN_VALUE has no positive counterpart, so multiplying it by -1 leaves
     * it unchanged.
     */
    @Override public Operand negateValue() {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        for (int i=0; i<values.length; i++) values[i]*=-1L;
        return this;
        }
    /**
     * When a has a higher arity, a.applyTo(this) converts this matrix to a's form and the
     * comparison is redone there. Against a scalar, elements are checked in order and the first
     * one that differs decides, so {3, 5} against 3 returns 1 at the second element, and an
     * all-equal array returns 0. Same-shaped arrays are compared position by position in the same
     * way.
     */
    @Override public int compareTo2(Operand a) {
        if (a.getArity() > getArity()) return a.applyTo(this).compareTo2(a);
        else if (a.isScalar()) {
            long w = a.asLong();
            for (long longValue : values) {
                if (longValue > w) return 1;
                else if (longValue < w) return -1;
                }
            return 0;
            }
        else if (sameAs(a)) {
            for (int i=0; i<values.length; i++) {
                long w = a.longAt(i);
                if (values[i] > w) return 1;
                if (values[i] < w) return -1;
                }
            return 0;
            }
        // differing dimensions
        return compareShape(a);
        }
    /**
     * For a wider scalar, values[i] is set into a.resolveSelf() with setLong, and that result is
     * compared with a. A narrower scalar is compared directly with element i. For an array, a's
     * first getRank() positions are scanned and the sign comes from the first one that differs
     * from values[i]; values[i] = 4 against {4, 6} gives -1.
     */
    @Override public int compareAt(int i, Operand a) {
        // a wider type does the comparison itself
        if (a.getArity() > getArity())
            if (a.isScalar()) return a.resolveSelf().setLong(values[i]).compareTo2(a);
            else return a.applyTo(this).compareAt(i, a);
        long w;
        if (a.isScalar()) {
            w = a.asLong();
            if (values[i] > w) return 1;
            if (values[i] < w) return -1;
            return 0;
            }
        w = values[i];
        int q = a.getRank();
        for (int k=0; k<q; k++) {
            long d = a.longAt(k);
            if (w > d) return 1;
            if (w < d) return -1;
            }
        return 0;
        }
    /**
     * Unlike assignValue, a reshape that containsAll refuses stops the method before copying and
     * returns this unchanged. A null operand reports ERR_DIMENSIONS_DONT_MATCH.
     */
    @Override public Operand withOperand(Operand a) {
        if (isConstant()) {
            reportConstantError();
            return this;
            }
        if (a == null) machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
        else {
            if (a.isScalar()) Arrays.fill(values, a.asLong());
            else {
                if (!sameAs(a)) if (!containsAll(a.getDims())) return this;
                for (int i=0; i<values.length; i++) values[i] = a.longAt(i);
                }
            }
        return this;
        }
    /**
     * Converts a into long form without changing a or this. A scalar becomes a new LongValue of
     * a.asLong(), and an array becomes a new matrix of a's dimensions filled through withOperand,
     * which is how compareTo2 and compareAt hand work to the wider operand.
     */
    @Override public Operand applyTo(Operand a) {
        if (a.isScalar()) return new LongValue(false, a.asLong(), machine);
        return new LongMatrix(false, a.getDims(), machine).withOperand(a);
        }
    /**
     * Sorts the elements from index s inclusive to e exclusive into ascending order, in place.
     * Arrays.sort throws when s > e or when either bound lies outside the array, and nothing
     * happens while values is null.
     */
    @Override public void setSlot(int s, int e, boolean q) { if (values != null) Arrays.sort(values, s, e); }
    /**
     * Appends three tab-separated fields: opcode, dimensions and values. A leading tab is added
     * only when b already holds text, so several operands can share one builder, and visit reads
     * the fields back in this order.
     */
    @Override public StringBuilder appendTo(StringBuilder b) {
        if (b.length() > 0) b.append('\t');
        DataStream.appendInt(b, getOpcode());
        b.append('\t');
        DataStream.appendIntArray(b, getDims());
        b.append('\t');
        DataStream.appendLongArray(b, values);
        return b;
        }
    /**
     * The stored opcode must equal getOpcode(); otherwise ERR_LOADCODEERROR_DIMFLT is raised and
     * nothing more is read. containsAll reshapes to the dimensions read, then the array it
     * allocated is replaced by the one from the stream. A null value array reports
     * ERR_OUTOFMEMORY, and a null dimension array leaves the matrix as it was.
     */
    @Override public void visit(DataStream s) {
        if (isConstant()) {
            reportConstantError();
            return;
            }
        int code = s.readInt();
        if (code != getOpcode()) {
            machine.error(R.string.ERR_LOADCODEERROR_DIMFLT);
            return;
            }
        int[] g = s.readIntArray();
        if (g != null) {
            containsAll(g);
            values = s.readLongArray();
            if (values == null) machine.error(R.string.ERR_OUTOFMEMORY);
            }
        }
    }
