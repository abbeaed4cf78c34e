/*
 * Holds a dimensioned array of numbers as one signed byte per element and implements the
 * interpreter's operand contract over it. Typed reads widen the stored byte, and typed writes
 * range-check the incoming value and report errors through helpers instead of throwing. Compound
 * operators update elements in place. Most mutating methods first test isConstant, report through
 * reportConstantError and return this unchanged. Whole-array operators take either a scalar,
 * applied to every element, or an operand whose shape passes sameAs, and raise
 * ERR_DIMENSIONS_DONT_MATCH otherwise. The backing array is reallocated by containsAll whenever
 * the shape is set, and appendTo and visit write and read the same opcode, dimensions and bytes
 * sequence.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * An Operand implementation that uses an array of bytes to store a list of values
 * within the byte range.
 */
public class ByteArray extends DimensionedArray {

    /** The data. */
    private byte[] data; // Array containing the actual data

    /**
     * Instantiates a new byte array.
     */
    public ByteArray(boolean temp, Interpreter interp) {
        super(temp, interp);
        // Only when the interpreter auto-initialises variables does this constructor allocate a
        // one-dimensional shape of {1}; otherwise data stays null until containsAll or visit
        // allocates it, and any element access before then throws NullPointerException.
        if (interp.isAutoInitVariables()) {
            containsAll(new int[] {1});
        }
    }

    /**
     * Instantiates a new byte array with the given dimensions.
     */
    public ByteArray(boolean temp, int[] dimensions, Interpreter interp) {
        super(temp, interp);
        // Allocation goes through containsAll, so if matchesIntArray rejects the given dimensions,
        // data is left null.
        containsAll(dimensions);
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#getOpcode()
     */
    @Override
    public int getOpcode() {
        // This opcode tags the type in serialized form: appendTo writes it first, and visit
        // rejects a stream whose leading int differs. It is also passed to the overflow and
        // underflow reporters so errors name this type.
        return 1024;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#getArity()
     */
    @Override
    public int getArity() {
        // compareTo2 and compareAt compare this arity with the other operand's; when the other
        // operand's arity is higher, it takes over the comparison.
        return 2;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#isUnit()
     */
    @Override
    public boolean isUnit() {
        return Math.abs(data[this.getCount()]) == 1;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#isByte()
     */
    @Override
    public boolean isByte() {
        // Returns true for every shape, including a one-element array.
        return true;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#containsAll(int[])
     */
    @Override
    public boolean containsAll(int[] dimensions) {
        // On rejection, data keeps its previous array and the caller sees false. On success, the
        // next line allocates a zero-filled array sized by getRank(), which discards any earlier
        // contents. assignValue, withOperand and visit rely on this reset before they copy new
        // values in.
        if (!matchesIntArray(dimensions)) {
            return false;
        }
        //Clear the existing usage, if any.
        data = new byte[getRank()];
        return true;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#boolAt(int)
     */
    @Override
    public boolean boolAt(int index) {
        // Any nonzero byte counts as true, negatives included, so -1 and 1 both read as true.
        return (data[index] != 0);
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#byteAt(int)
     */
    @Override
    public byte byteAt(int index) {
        // The index is a flat position into data. No check is made here beyond Java's own array
        // bounds check, so an index outside 0..data.length-1 throws
        // ArrayIndexOutOfBoundsException.
        return data[index];
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#charAt2(int)
     */
    @Override
    public char charAt2(int index) {
        // Masking with 0xFF reads the byte as unsigned: a stored -1 comes back as char 255, while
        // intAt on the same element returns -1.
        return (char)(data[index] & 0xFF);
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#intAt(int)
     */
    @Override
    public int intAt(int index) {
        // Widening keeps the sign, so a stored -56 reads as -56 here and in longAt, floatAt and
        // doubleAt.
        return data[index];
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#longAt(int)
     */
    @Override
    public long longAt(int index) {
        return data[index];
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#floatAt(int)
     */
    @Override
    public float floatAt(int index) {
        return data[index];
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#doubleAt(int)
     */
    @Override
    public double doubleAt(int index) {
        return data[index];
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#bigIntegerAt(int)
     */
    @Override
    public BigInteger bigIntegerAt(int index) {
        // Builds the BigInteger from the signed decimal text, so a stored -5 becomes "-5" and then
        // -5.
        return new BigInteger(Integer.toString(data[index]));
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#bigDecimalAt(int)
     */
    @Override
    public BigDecimal bigDecimalAt(int index) {
        return new BigDecimal(Integer.toString(data[index]));
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#stringAt(int)
     */
    @Override
    public String stringAt(int index) {
        // Produces signed decimal text, so a byte written as 255 through setIntAt reads back as
        // "-1".
        return Integer.toString(data[index]);
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setBooleanAt(int, boolean)
     */
    @Override
    public Operand setBooleanAt(int index, boolean value) {
        // A constant operand is left untouched, and the caller gets this back either way, so only
        // the reported error shows that the write was refused.
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // Booleans are stored as 1 and 0, the same values that logicalNot produces.
        data[index] = (byte)(value ? 1 : 0);
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setByteAt(int, byte)
     */
    @Override
    public Operand setByteAt(int index, byte value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        data[index] = value;
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setCharAt(int, char)
     */
    @Override
    public Operand setCharAt(int index, char value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // char is unsigned, so only the upper bound needs checking. A char of 200 is stored as
        // byte -56; charAt2 reads it back as 200 and intAt reads it as -56.
        if(value > 255) {
            reportCharOverflow(value, getOpcode());
            return this;
        }
        data[index] = (byte)value;
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setIntAt(int, int)
     */
    @Override
    public Operand setIntAt(int index, int value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The accepted range is -128 to 255, so both signed and unsigned byte values pass.
        if(value < Byte.MIN_VALUE) {
            reportIntUnderflow(value, getOpcode());
            return this;
        }
        if(value > 0xFF) {
            reportIntOverflow(value, getOpcode());
            return this;
        }
        // The cast keeps the low 8 bits: 255 is stored as -1, 200 as -56, and 100 as 100.
        data[index] = (byte)value;
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setLongAt(int, long)
     */
    @Override
    public Operand setLongAt(int index, long value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // Uses the same -128..255 window as setIntAt; the long is narrowed straight to its low 8
        // bits once it is in range.
        if(value < Byte.MIN_VALUE) {
            reportLongUnderflow(value, getOpcode());
            return this;
        }
        if(value > 0xFF) {
            reportLongOverflow(value, getOpcode());
            return this;
        }
        data[index] = (byte)value;
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setFloatAt(int, float)
     */
    @Override
    public Operand setFloatAt(int index, float value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // After the range checks, the cast truncates toward zero, so 3.7 stores 3 and -2.9 stores
        // -2. A value of 200.5 becomes int 200 and then byte -56. NaN fails both comparisons and
        // is stored as 0.
        if(value < Byte.MIN_VALUE) {
            reportFloatUnderflow(value, getOpcode());
            return this;
        }
        if(value > 0xFF) {
            reportFloatOverflow(value, getOpcode());
            return this;
        }
        data[index] = (byte)value;
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setDoubleAt(int, double)
     */
    @Override
    public Operand setDoubleAt(int index, double value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // Behaves like setFloatAt: values from -128 to 255 are truncated toward zero and then
        // narrowed, so 255.9 stores -1 and NaN stores 0.
        if(value < Byte.MIN_VALUE) {
            reportDoubleUnderflow(value, getOpcode());
            return this;
        }
        if(value > 0xFF) {
            reportDoubleOverflow(value, getOpcode());
            return this;
        }
        data[index] = (byte)value;
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setBigIntegerAt(int, java.math.BigInteger)
     */
    @Override
    public Operand setBigIntegerAt(int index, BigInteger value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The limits come from ByteNumber's BigInteger constants; a value past either one is
        // reported against this type's opcode and is not stored.
        if(value.compareTo(ByteNumber.MIN_BIG_INTEGER) < 0) {
            reportBigIntegerUnderflow(value, getOpcode());
            return this;
        }
        if(value.compareTo(ByteNumber.MAX_BIG_INTEGER) > 0) {
            reportBigIntegerOverflow(value, getOpcode());
            return this;
        }
        // The in-range value is converted through its decimal text to an int and then narrowed to
        // its low 8 bits.
        data[index] = (byte)Integer.parseInt(value.toString());
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setBigDecimalAt(int, java.math.BigDecimal)
     */
    @Override
    public Operand setBigDecimalAt(int index, BigDecimal value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The bounds are ByteNumber's BigDecimal constants, so fractional values just outside an
        // integer limit are compared exactly.
        if(value.compareTo(ByteNumber.MIN_BIG_DECIMAL) < 0) {
            reportBigDecimalUnderflow(value, getOpcode());
            return this;
        }
        if(value.compareTo(ByteNumber.MAX_BIG_DECIMAL) > 0) {
            reportBigDecimalOverflow(value, getOpcode());
            return this;
        }
        // toBigInteger drops the fraction toward zero, so 12.9 stores 12 and -3.5 stores -3.
        data[index] = (byte)Integer.parseInt(value.toBigInteger().toString());
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setReferenceAt(int, Complex)
     */
    @Override
    public Operand setReferenceAt(int index, Complex value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // Only purely real values are accepted. A nonzero imaginary part raises
        // ERR_IMAGINARY_NOT_ZERO with this array's text from asString, and the element is left
        // unchanged.
        if(value.getImag() != 0d) {
            machine.raiseErrorWith(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
            return this;
        }
        if(value.getReal() < Byte.MIN_VALUE) {
            reportFractionUnderflow(value, getOpcode());
            return this;
        }
        if(value.getReal() > 0xFF) {
            reportFractionOverflow(value, getOpcode());
            return this;
        }
        // The real part, once inside -128..255, is truncated toward zero and narrowed as in
        // setDoubleAt.
        data[index] = (byte)value.getReal();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setStringAt(int, java.lang.String)
     */
    @Override
    public Operand setStringAt(int index, String value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        BigInteger test;
        try {
            // Text that BigMath cannot turn into a whole number makes this method return with the
            // element unchanged and no error raised.
            test = BigMath.toWholeBigInteger(value);
        } catch (Exception ignore) {
            return this;
        }
        if(test.compareTo(ByteNumber.MIN_BIG_INTEGER) < 0) {
            reportBigIntegerUnderflow(test, 1015);
            return this;
        }
        if(test.compareTo(ByteNumber.MAX_BIG_INTEGER) > 0) {
            reportBigIntegerOverflow(test, 1015);
            return this;
        }
        // The range checks have already passed, so intValue is exact and the cast only folds
        // 128..255 into negative bytes.
        data[index] = (byte)test.intValue();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#assignValueAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand assignValueAt(int index, Operand value) {
        // The whole operand is reduced with asByte and stored through setByteAt, so the constant
        // check happens there.
        return setByteAt(index, value.asByte());
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#assignValue(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand assignValue(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The scalar is converted once and written to every element, so a one-element source fills
        // the whole array.
        if(value.isScalar()) {
            byte v = value.asByte();
            for (int i = 0; i < data.length; i++) {
                data[i] = v;
            }
        } else {
            // When the shapes differ, containsAll reallocates data to the source's dimensions
            // before the copy. The loop then runs over the new length and reads the source by flat
            // index.
            if (!sameAs(value)) {
                containsAll(value.getDims());
            }
            for (int i = 0; i < data.length; i++) {
                data[i] = value.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#incrementValue()
     */
    @Override
    public Operand incrementValue() {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // Byte compound increment wraps silently, so 127 becomes -128 and no overflow is reported.
        for (int i = 0; i < data.length; i++) {
            data[i]++;
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#incrementValueAt(int)
     */
    @Override
    public Operand incrementValueAt(int index) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The single element wraps the same way: 127 becomes -128.
        data[index]++;
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#decrementValue()
     */
    @Override
    public Operand decrementValue() {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        for (int i = 0; i < data.length; i++) {
            // Decrement wraps the other way, so -128 becomes 127.
            data[i]--;
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#decrementValueAt(int)
     */
    @Override
    public Operand decrementValueAt(int index) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        data[index]--;
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#addAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand addAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The arithmetic compound operators share this pattern: a scalar is broadcast, otherwise
        // sameAs must hold. Results are narrowed silently, so 100 + 100 gives 200, which is stored
        // as -56 with no overflow report, unlike the setters.
        if(value.isScalar()) {
            byte v = value.asByte();
            for (int i = 0; i < data.length; i++) {
                data[i] += v;
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            // Elements are paired by flat index, so both operands must share the same element
            // order, which sameAs is relied on to ensure.
            for (int i = 0; i < data.length; i++) {
                data[i] += value.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#addAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand addAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // asByte collapses the right operand to a single byte before the add; the sum wraps like
        // the whole-array form.
        data[index] += value.asByte();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#subtractAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand subtractAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        if(value.isScalar()) {
            byte v = value.asByte();
            for (int i = 0; i < data.length; i++) {
                // Subtraction narrows the same way: -100 - 100 gives -200, which is stored as 56.
                data[i] -= v;
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                data[i] -= value.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#subtractAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand subtractAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        data[index] -= value.asByte();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#multiplyAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand multiplyAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        if(value.isScalar()) {
            byte v = value.asByte();
            for (int i = 0; i < data.length; i++) {
                // Products keep only their low 8 bits: 16 * 16 = 256 is stored as 0, and 20 * 10 =
                // 200 is stored as -56.
                data[i] *= v;
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                data[i] *= value.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#multiplyAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand multiplyAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The product is narrowed to a byte, so 64 * 2 stores -128.
        data[index] *= value.asByte();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#divideAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand divideAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        byte vtemp;
        if(value.isScalar()) {
            vtemp = value.asByte();
            // A zero scalar divisor is rejected before any element changes, so the array is left
            // whole.
            if(vtemp == 0) {
                machine.raiseError(R.string.ERR_DIVIDEBYZERO);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                // Integer division truncates toward zero: -7 / 2 gives -3. -128 / -1 gives int
                // 128, which narrows back to -128.
                data[i] /= vtemp;
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                vtemp = value.byteAt(i);
                // Here the zero test runs inside the loop, so elements before the first zero
                // divisor are already divided when the error is raised. With data {8, 8} and
                // divisors {2, 0}, the array is left as {4, 8}.
                if(vtemp == 0) {
                    machine.raiseError(R.string.ERR_DIVIDEBYZERO);
                    return this;
                }
                data[i] /= vtemp;
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#divideAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand divideAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // A zero divisor raises ERR_DIVIDEBYZERO and leaves the element unchanged.
        byte vtemp = value.asByte();
        if(vtemp == 0) {
            machine.raiseError(R.string.ERR_DIVIDEBYZERO);
            return this;
        }
        data[index] /= vtemp;
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#remainderAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand remainderAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        if(value.isScalar()) {
            byte v = value.asByte();
            if(v == 0) {
                machine.raiseError(R.string.ERR_DIVIDEBYZERO);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                // Java's % takes the sign of the dividend: -7 % 3 gives -1 and 7 % -3 gives 1.
                data[i] %= v;
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                // As in divideAssign, elements before the first zero divisor have already taken
                // their remainder when the error is raised.
                if(value.byteAt(i) == 0) {
                    machine.raiseError(R.string.ERR_DIVIDEBYZERO);
                    return this;
                }
                data[i] %= value.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#remainderAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand remainderAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        data[index] %= value.asByte();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#modAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand modAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        byte vtemp;
        if(value.isScalar()) {
            vtemp = value.asByte();
            if(vtemp == 0) {
                machine.raiseError(R.string.ERR_DIVIDEBYZERO);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                // A negative remainder is shifted by the divisor so that the result is
                // non-negative for a positive divisor. For data -7 and divisor 3, -7 % 3 = -1,
                // which is below 0, so -1 + 3 = 2 is stored. For 7 the result stays 1.
                int sum = data[i] % vtemp;
                data[i] = (byte)(sum < 0 ? sum + vtemp : sum);
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                vtemp = value.byteAt(i);
                if(vtemp == 0) {
                    machine.raiseError(R.string.ERR_DIVIDEBYZERO);
                    return this;
                }
                // The per-element form applies the same adjustment after a per-element zero check,
                // so a zero divisor stops the loop part way through.
                int sum = data[i] % vtemp;
                data[i] = (byte)(sum < 0 ? sum + vtemp : sum);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#modAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand modAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        byte vtemp = value.asByte();
        int sum = data[index] % vtemp;
        data[index] = (byte)(sum < 0 ? sum + vtemp : sum);
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#powerAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand powerAssign(Operand value) {
        if(value.isScalar()) {
            // The power is computed in double and written back through setDoubleAt, so the
            // constant check and range checks happen per element. 2 ^ 3 stores 8, 2 ^ 8 = 256 is
            // reported as an overflow and the element is left as it was, and 2 ^ -1 = 0.5
            // truncates to 0.
            double dtemp = value.asDouble();
            for (int i = 0; i < data.length; i++) {
                setDoubleAt(i, Math.pow(doubleAt(i), dtemp));
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            // The shape check comes before any element is written, so a mismatch leaves the array
            // unchanged.
            for (int i = 0; i < data.length; i++) {
                setDoubleAt(i, Math.pow(doubleAt(i), value.doubleAt(i)));
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#powerAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand powerAssignAt(int index, Operand value) {
        // The single element goes through the same setDoubleAt range check as the whole-array
        // form, with the exponent taken from asDouble.
        setDoubleAt(index, Math.pow(doubleAt(index), value.asDouble()));
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#logicalNot()
     */
    @Override
    public Operand logicalNot() {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        for (int i = 0; i < data.length; i++) {
            // Zero becomes 1 and any nonzero value, negatives included, becomes 0.
            data[i] = (data[i] == 0) ?  (byte)(1) : (byte)(0);
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#logicalNotAt(int)
     */
    @Override
    public Operand logicalNotAt(int index) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        data[index] = (data[index] == 0) ?  (byte)(1) : (byte)(0);
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#andAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand andAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The bitwise operators follow the same scalar-or-same-shape rule. Each byte is
        // sign-extended to int, combined and narrowed back, so -1 & 15 gives 15, and -16 | 1 gives
        // -15.
        if(value.isScalar()) {
            byte v = value.asByte();
            for (int i = 0; i < data.length; i++) {
                data[i] &= v;
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                data[i] &= value.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#andAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand andAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The right operand is reduced with asByte, and the combined value keeps only its low 8
        // bits.
        data[index] &= value.asByte();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#orAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand orAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        if(value.isScalar()) {
            byte v = value.asByte();
            for (int i = 0; i < data.length; i++) {
                data[i] |= v;
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                data[i] |= value.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#orAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand orAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        data[index] |= value.asByte();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#xorAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand xorAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        if(value.isScalar()) {
            byte v = value.asByte();
            for (int i = 0; i < data.length; i++) {
                // XOR with -1 flips every bit: 5 ^ -1 gives -6, the same as bitwiseNot.
                data[i] ^= v;
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                data[i] ^= value.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#xorAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand xorAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        data[index] ^= value.asByte();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#bitwiseNot()
     */
    @Override
    public Operand bitwiseNot() {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        for(int i=0; i < data.length; i++){
            // Complement on the sign-extended value then narrowing: ~5 = -6 and ~-1 = 0.
            data[i] = (byte)~data[i];
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#bitwiseNotAt(int)
     */
    @Override
    public Operand bitwiseNotAt(int index) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        data[index] = (byte)~data[index];
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#shiftLeftAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand shiftLeftAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        if(value.isScalar()) {
            byte v = value.asByte();
            for (int i = 0; i < data.length; i++) {
                // The shift is done on the int-promoted byte and then narrowed, so 1 << 7 gives
                // 128, stored as -128, and 1 << 8 gives 256, stored as 0. Java uses only the low 5
                // bits of the distance, so a distance byte of -1 shifts by 31.
                data[i] <<= v;
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                data[i] <<= value.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#shiftLeftAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand shiftLeftAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // Same narrowing as the whole-array form: 3 << 6 = 192 is stored as -64.
        data[index] <<= value.asByte();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#shiftRightAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand shiftRightAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        if(value.isScalar()) {
            byte v = value.asByte();
            for (int i = 0; i < data.length; i++) {
                // An arithmetic shift keeps the sign: -8 >> 1 gives -4, and -1 stays -1 however
                // far it is shifted.
                data[i] >>= v;
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                data[i] >>= value.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#shiftRightAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand shiftRightAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        data[index] >>= value.asByte();
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#unsignedShiftRightAssign(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand unsignedShiftRightAssign(Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        if(value.isScalar()) {
            byte v = value.asByte();
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xff first makes the shift logical on the 8-bit value. -8 is 248
                // unsigned, and 248 >>> 1 = 124. A plain >>> on the byte would sign-extend to int
                // and narrow back to a negative value.
                data[i] = (byte) ((data[i] & 0xff) >>> v);
            }
        } else {
            if (!sameAs(value)) {
                machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) ((data[i] & 0xff) >>> value.byteAt(i));
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#unsignedShiftRightAssignAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand unsignedShiftRightAssignAt(int index, Operand value) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // The same unsigned treatment for one element: -1 (255 unsigned) >>> 4 gives 15.
        data[index] = (byte) ((data[index] & 0xff) >>> value.asByte());
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#absValue()
     */
    @Override
    public Operand absValue() {
        // Builds a fresh array of the same dimensions and leaves this one unchanged.
        // Math.abs(-128) = 128, which setIntAt accepts and stores as -128.
        Operand outcome = new ByteArray(false, getDims(), machine);
        for (int i = 0; i < data.length; i++) {
            outcome.setIntAt(i, Math.abs(data[i]));
        }
        return outcome;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#absValueAt(int)
     */
    @Override
    public Operand absValueAt(int index) {
        // The result is narrowed with a direct cast and skips the range check, so an element of
        // -128 still yields -128.
        return new ByteNumber(true, (byte)Math.abs(data[index]), machine);
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#expValue()
     */
    @Override
    public Operand expValue() {
        Operand outcome = new ByteArray(false, getDims(), machine);
        for (int i = 0; i < data.length; i++) {
            // Results go through setDoubleAt: exp(1) = 2.718 stores 2, while exp(6) is about
            // 403.4, which is reported as an overflow and leaves that element at 0.
            outcome.setDoubleAt(i, Math.exp(data[i]));
        }
        return outcome;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#expValueAt(int)
     */
    @Override
    public Operand expValueAt(int index) {
        // Unlike expValue, this narrows with a plain cast. exp(6) is about 403.4, which becomes
        // int 403 and then byte -109, with nothing reported.
        return new ByteNumber(true, (byte)Math.exp(data[index]), machine);
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#sin()
     */
    @Override
    public Operand sin() {
        Operand outcome = new ByteArray(false, getDims(), machine);
        for (int i = 0; i < data.length; i++) {
            // Sine values lie in [-1, 1] and are truncated toward zero by setDoubleAt, so each
            // result element is -1, 0 or 1.
            outcome.setDoubleAt(i, Math.sin(toRadians(data[i])));
        }
        return outcome;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#sinAt(int)
     */
    @Override
    public Operand sinAt(int index) {
        // The double is cast straight to byte, so only a result of exactly 1 or -1 survives as
        // nonzero.
        return new ByteNumber(true, (byte)Math.sin(toRadians(data[index])), machine);
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#cos()
     */
    @Override
    public Operand cos() {
        Operand outcome = new ByteArray(false, getDims(), machine);
        for (int i = 0; i < data.length; i++) {
            // Truncation toward zero leaves the cosine results as -1, 0 or 1.
            outcome.setDoubleAt(i, Math.cos(toRadians(data[i])));
        }
        return outcome;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#cosAt(int)
     */
    @Override
    public Operand cosAt(int index) {
        return new ByteNumber(true, (byte)Math.cos(toRadians(data[index])), machine);
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#tan()
     */
    @Override
    public Operand tan() {
        Operand outcome = new ByteArray(false, getDims(), machine);
        for (int i = 0; i < data.length; i++) {
            // Tangents can exceed the byte window, and such elements are reported as overflows by
            // setDoubleAt and stay 0 in the result.
            outcome.setDoubleAt(i, Math.tan(toRadians(data[i])));
        }
        return outcome;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#tanAt(int)
     */
    @Override
    public Operand tanAt(int index) {
        // A direct cast with no range check, so a large tangent wraps to its low 8 bits after
        // truncation.
        return new ByteNumber(true, (byte)Math.tan(toRadians(data[index])), machine);
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#negateValue()
     */
    @Override
    public Operand negateValue() {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        for(int i = 0; i < data.length; i++) {
            // Negation narrows back to a byte, so -128 * -1 = 128 is stored as -128.
            data[i] *= -1;
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#compareTo2(com.velritix.basiccore.data.Operand)
     */
    @Override
    public int compareTo2(Operand value) {
        // When the other operand ranks higher, it converts this array with applyTo and runs the
        // comparison from its own side.
        if (value.getArity() > this.getArity()) {
            //Reverse polarity
            return value.applyTo(this).compareTo2(value);
        }
        int vtemp;

        // Against a scalar, elements are checked in order and the first one that differs decides.
        // With data {3, 5} against 3, the first element ties and 5 > 3 returns 1. An empty array
        // returns 0.
        if(value.isScalar()) {
            vtemp = value.asInt();
            for(byte d : data) {
                if(d > vtemp) {
                    return 1;
                } else if(d < vtemp) {
                    return -1;
                }
            }
            return 0;
        }
        // For arrays of the same shape, the comparison is ordered by flat index on the signed int
        // values, and the first difference decides.
        if (sameAs(value)) {
            for(int i = 0; i < data.length; i++) {
                vtemp = value.intAt(i);
                if(data[i] > vtemp) {
                    return 1;
                } else if(data[i] < vtemp) {
                    return -1;
                }
            }
            return 0;
        }
        // Arrays of different shapes are ordered by compareShape alone, without looking at their
        // values.
        return compareShape(value);
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#compareAt(int, com.velritix.basiccore.data.Operand)
     */
    @Override
    public int compareAt(int index, Operand value) {
        if (value.getArity() > this.getArity()) {
            //Reverse polarity and switch data order
            if (value.isScalar()) {
                // For a higher-arity scalar, a copy from resolveSelf is loaded with this element's
                // byte and compared against the original scalar.
                return value.resolveSelf().setByte(data[index]).compareTo2(value);
            }
            return value.applyTo(this).compareAt(index, value);
        }
        int vtemp;
        if(value.isScalar()) {
            vtemp = value.asInt();
            if(data[index] > vtemp) {
                return 1;
            } else if(data[index] < vtemp) {
                return -1;
            }
            return 0;
        }
        // Against a non-scalar, the single element is compared with each of the other operand's
        // first getRank() values in turn. For 4 against {4, 6}, the first pair ties and 4 < 6
        // returns -1.
        vtemp = data[index];
        for (int i = 0, count = value.getRank(), t; i < count; i++) {
            t = value.intAt(i);
            if(vtemp > t) {
                return 1;
            } else if(vtemp < t) {
                return -1;
            }
        }
        return 0;
    }


    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#withOperand(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand withOperand(Operand op) {
        if (isConstant()) {
            reportConstantError();
            return this;
        }
        // A null operand is reported as a dimension mismatch rather than throwing.
        if(op == null) {
            machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
            return this;
        }
        if(op.isScalar()) {
            // A scalar fills every element without changing the shape.
            Arrays.fill(data, op.asByte());
            return this;
        }
        // containsAll runs only when the shapes differ, and then it reallocates data to op's
        // shape. If it rejects those dimensions, nothing is copied and the old values remain.
        if(sameAs(op) || containsAll(op.getDims())) {
            for(int i = 0; i < data.length; i++ ) {
                data[i] = op.byteAt(i);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#applyTo(com.velritix.basiccore.data.Operand)
     */
    @Override
    public Operand applyTo(Operand op) {
        // Builds a new byte-backed copy of op and leaves op itself unchanged: a scalar becomes a
        // ByteNumber, and an array becomes a ByteArray of op's dimensions filled through
        // withOperand.
        if(op.isScalar()) {
            return (new ByteNumber(false, op.asByte(), machine));
        }
        ByteArray temp = new ByteArray(false, op.getDims(), machine);
        temp.withOperand(op);
        return temp;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#setSlot(int, int, boolean)
     */
    @Override
    public void setSlot(int start, int count, boolean ascending) {
        // The call is skipped while data is unallocated. Arrays.sort orders bytes by signed value,
        // so -1 sorts before 0.
        if(data != null) {
            Arrays.sort(data, start, count);
        }
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#appendTo(java.lang.StringBuilder)
     */
    @Override
    public StringBuilder appendTo(final StringBuilder store) {
        // A tab goes first only when the builder already holds text, so several operands written
        // to one builder form a single tab-separated record.
        if(store.length() > 0) {
            store.append('\t');
        }
        //Opcode
        DataStream.writeInt(store, getOpcode());
        store.append('\t');
        //Dimensions
        DataStream.writeIntArray(store, getDims());
        store.append('\t');
        //BYTE ARRAY
        DataStream.writeByteArray(store, data);
        return store;
    }

    /* (non-Javadoc)
     * @see com.velritix.basiccore.data.Operand#visit(com.velritix.basiccore.Utility.DataStream)
     */
    @Override
    public void visit(DataStream source) {
        if (isConstant()) {
            reportConstantError();
            return;
        }
        //Opcode
        if (source.readInt() != getOpcode()) {
            machine.raiseError(R.string.ERR_LOADCODEERROR_DIMFLT);
            return;
        }
        //Dimensions
        int[] d =  source.readIntArray();
        // Null dimensions leave the current shape and data untouched. Otherwise containsAll sets
        // the shape and allocates, and the stored bytes then replace that array. A null byte array
        // raises ERR_OUTOFMEMORY and leaves data null.
        if (d != null) {
            containsAll(d);
            //BYTE ARRAY
            data = source.readByteArray();
            if (data == null) {
                machine.raiseError(R.string.ERR_OUTOFMEMORY);
            }
        }
    }
}
