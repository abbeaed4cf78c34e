/*
 * Stores a writable or constant array of booleans and lets the interpreter read and write each
 * element as any numeric, complex or string type, with true shown as 1 and false as 0. Its setters
 * turn a value into true when it is non-zero, and they refuse to write when the object is
 * constant. Logical operators and comparisons work element by element against a scalar, which is
 * applied to every element, or against an array of the same shape. appendTo writes the opcode,
 * dims and element data as tab-separated fields, and visit reads them back in that order.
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
 * BoolMatrix holds an array of boolean values.
 */
public class BoolMatrix extends DimensionedArray {

    //============================= fields ==============================

    private boolean bits[];

    //========================== constructors ===========================

    public BoolMatrix(boolean constant, Interpreter machine) {
        super(constant, machine);
        // With auto-initialisation on, the array is sized for a single dimension of 1; otherwise
        // this constructor allocates nothing.
        if (machine.isAutoInitVariables()) containsAll(new int[] {1});
    }

    public BoolMatrix(boolean constant, int[] dims, Interpreter machine) {
        super(constant, machine);
        // If containsAll rejects dims, this constructor leaves the element array unallocated.
        containsAll(dims);
    }

    //============================= query ================================

    @Override
    public boolean isUnit() {
        return bits[getCount()];
    }

    @Override
    public int getOpcode() {
        // appendTo writes this opcode as the first field and visit checks it, so changing it stops
        // earlier saved data from loading.
        return 1023;
    }

    //============================== calculation =========================

    @Override
    public int getArity() {
        return 1;
    }

    @Override
    public boolean isBoolean() {
        return true;
    }

    //============================= get/set =============================

    @Override
    public boolean containsAll(int dims[]) {
        // A rejected dims returns false and leaves the current array and its contents untouched.
        if (!matchesIntArray(dims)) return false;
        // Each accepted call replaces the array with a new one of getRank() elements, all false,
        // so earlier contents are lost.
        bits = new boolean[getRank()];
        return true;
    }

    @Override
    public boolean boolAt(int i) {
        // Each getter maps true to 1 and false to 0 in the requested type; the index is not
        // checked here, so an out-of-range index throws ArrayIndexOutOfBoundsException.
        return bits[i];
    }
    @Override
	public byte byteAt(int i) {
        return bits[i] ? (byte)1 : 0;
    }
    @Override
	public char charAt2(int i) {
        return bits[i] ? (char)1 : 0;
    }
    @Override
	public int intAt(int i) {
        return bits[i] ? 1 : 0;
    }
    @Override
	public long longAt(int i) {
        return bits[i] ? 1L : 0L;
    }
    @Override
	public float floatAt(int i) {
        return bits[i] ? 1.0f : 0.0f;
    }
    @Override
	public double doubleAt(int i) {
        return bits[i] ? 1.0d : 0.0d;
    }
    @Override
	public BigInteger bigIntegerAt(int i) {
        return bits[i] ? BigInteger.ONE : BigInteger.ZERO;
    }
    @Override
	public BigDecimal bigDecimalAt(int i) {
        return bits[i] ? BigDecimal.ONE : BigDecimal.ZERO;
    }
    @Override
	public Complex referenceAt(int i) {
        return bits[i] ? Complex.ONE : Complex.ZERO;
    }
    @Override
	public String stringAt(int i) {
        // The text form is "1" or "0", the same as BoolScalar.asString.
        return bits[i] ? "1" : "0";
    }

    @Override
	public Operand setBooleanAt(int i, boolean x) {
        // Each setter starts with the same guard: a constant object reports the error and returns
        // itself unchanged, so chained calls keep working.
        if (isConstant()) { reportConstantError(); return this; }
        bits[i] = x;
        return this;
    }
    @Override
	public Operand setByteAt(int i, byte x) {
        if (isConstant()) { reportConstantError(); return this; }
        // Any non-zero value becomes true; for example, byte -3 gives true.
        bits[i] = x != 0;
        return this;
    }
    @Override
	public Operand setCharAt(int i, char x) {
        if (isConstant()) { reportConstantError(); return this; }
        bits[i] = x != 0;
        return this;
    }
    @Override
	public Operand setIntAt(int i, int x) {
        if (isConstant()) { reportConstantError(); return this; }
        bits[i] = x != 0;
        return this;
    }
    @Override
	public Operand setLongAt(int i, long x) {
        if (isConstant()) { reportConstantError(); return this; }
        bits[i] = x != 0L;
        return this;
    }
    @Override
	public Operand setFloatAt(int i, float x) {
        if (isConstant()) { reportConstantError(); return this; }
        // By Java float rules, -0.0f equals 0.0f and so gives false, while NaN is not equal to 0
        // and gives true.
        bits[i] = x != 0.0f;
        return this;
    }
    @Override
	public Operand setDoubleAt(int i, double x) {
        if (isConstant()) { reportConstantError(); return this; }
        bits[i] = x != 0.0d;
        return this;
    }
    @Override
	public Operand setBigIntegerAt(int i, BigInteger x) {
        if (isConstant()) { reportConstantError(); return this; }
        // compareTo against zero decides the result, so any non-zero BigInteger gives true.
        bits[i] = x.compareTo(BigInteger.ZERO) != 0;
        return this;
    }
    @Override
	public Operand setBigDecimalAt(int i, BigDecimal x) {
        if (isConstant()) { reportConstantError(); return this; }
        // compareTo ignores scale, so 0.00 gives false even though it is not equals to
        // BigDecimal.ZERO.
        bits[i] = x.compareTo(BigDecimal.ZERO) != 0;
        return this;
    }
    @Override
	public Operand setReferenceAt(int i, Complex x) {
        if (isConstant()) { reportConstantError(); return this; }
        // A value with a non-zero imaginary part is rejected, the error carries this object's text
        // form, and the element keeps its old value.
        if (x.getImag() != 0.0d) {
            machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
            return this;
        }
        bits[i] = x.compare(Complex.ZERO) != 0;
        return this;
    }
    @Override
	public Operand setStringAt(int i, String x) {
        try {
            // A string whose whole-number value is non-zero gives true; for example, "5" gives
            // true and "0" gives false.
            bits[i] = !BigMath.toWholeBigInteger(x).equals(BigInteger.ZERO);
            return this;
        } catch (Exception e) {
            // an invalid string leaves the element unchanged
            return this;
        }
    }
    @Override
	public Operand assignValueAt(int i, Operand x) {
        // The right-hand side becomes a single boolean and goes through setBooleanAt, so the
        // constant guard applies there.
        return setBooleanAt(i, x.asBoolean());
    }
    @Override
    public Operand assignValue(Operand rhs) {
        if (isConstant()) { reportConstantError(); return this; }
        if (rhs.isScalar()) {
            boolean bScalar = rhs.asBoolean();
            // A scalar right-hand side is copied into every element.
            for (int i = 0; i < bits.length; i++) bits[i] = bScalar;
        } else {
            // When the shapes differ, containsAll reallocates this array before the copy, and
            // elements are then read by flat index from 0 to bits.length - 1.
            if (!sameAs(rhs)) containsAll(rhs.getDims());
            for (int i = 0; i < bits.length; i++) bits[i] = rhs.boolAt(i);
        }
        return this;
    }

    //========================== boolean =========================

    @Override
    public Operand logicalNot() {
        if (isConstant()) { reportConstantError(); return this; }
        for (int i = 0; i < bits.length; i++) bits[i] = !bits[i];
        return this;
    }

    @Override
    public Operand andAssign(Operand rhs) {
        if (isConstant()) { reportConstantError(); return this; }
        if (rhs.isScalar()) {
            // apply one scalar to all elements
            for (int i = 0; i < bits.length; i++) bits[i] &= rhs.asBoolean();
        } else {
            // The shape check runs before the loop, so a mismatch reports an error and leaves
            // every element unchanged.
            if (!sameAs(rhs)) { machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH); return this; }
            for (int i = 0; i < bits.length; i++) bits[i] &= rhs.boolAt(i);
        }
        return this;
    }

    @Override
    public Operand orAssign(Operand rhs) {
        if (isConstant()) { reportConstantError(); return this; }
        if (rhs.isScalar()) {
            // apply one scalar to all elements
            for (int i = 0; i < bits.length; i++) bits[i] |= rhs.asBoolean();
        } else {
            // As with andAssign, a shape mismatch reports the error before any element is changed.
            if (!sameAs(rhs)) { machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH); return this; }
            for (int i = 0; i < bits.length; i++) bits[i] |= rhs.boolAt(i);
        }
        return this;
    }

    @Override
    public Operand xorAssign(Operand rhs) {
        if (isConstant()) { reportConstantError(); return this; }
        if (rhs.isScalar()) {
            // apply one scalar to all elements
            for (int i = 0; i < bits.length; i++) bits[i] ^= rhs.asBoolean();
        } else {
            // As with andAssign, a shape mismatch reports the error before any element is changed.
            if (!sameAs(rhs)) { machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH); return this; }
            for (int i = 0; i < bits.length; i++) bits[i] ^= rhs.boolAt(i);
        }
        return this;
    }

    //========================= compareTo =============================

    @Override
    public Operand bitwiseNot() {
        // For booleans, bitwise and logical inversion give the same result.
        return logicalNot();  // invert
    }

    @Override
    public int compareTo2(Operand rhs) {
        // true > false
        if (rhs.isScalar()) {
            // compare every element in this array with a scalar boolean type
            boolean bScalar = rhs.asBoolean();
            for (boolean bThis: bits) {
                // The first element that differs decides the order; for example, {true, false}
                // compared with scalar true is equal at index 0 and returns -1 at index 1.
                if (bThis != bScalar) return bThis ? 1 : -1;
            }
            return 0;
        } else if (sameAs(rhs)) {
            // compare every element in this array with rhs element
            for (int index = 0; index < bits.length; index++) {
                boolean bThat = rhs.boolAt(index);
                if (bits[index] != bThat) return bits[index] ? 1 : -1;
            }
            return 0;
        } else {
            // Arrays of different shapes are ordered by compareShape alone, without looking at the
            // elements.
            return compareShape(rhs);
        }
    }

    @Override
    public int compareAt(int index, Operand rhs) {
        if (rhs.isScalar()) {
            // compare this array with a scalar
            if (bits[index] == rhs.asBoolean()) {
                return 0;
            } else {
                return bits[index] ? 1 : -1;
            }
        } else {
            // compare this element with every element of rhs
            boolean lhs = bits[index];
            // One element is compared with every element of rhs by flat index, and the loop reuses
            // index; for example, a true element against {true, false} returns 1 at the second
            // element.
            int count = rhs.getRank();
            for (index = 0; index < count; index++) {
                if (lhs != rhs.boolAt(index)) return lhs ? 1 : -1;
            }
            return 0;
        }

    }

    //============================= A<->S ================================

    /**
     * Copy / Clone operations
     * @param rhs
     * @return resulting lhs
     */
    @Override
    public Operand withOperand(Operand rhs) {
        if (isConstant()) { reportConstantError(); return this; }
        // A null right-hand side is reported as a dimension mismatch.
        if (rhs == null) { machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH); return this; }
        if (rhs.isScalar()) {
            Arrays.fill(bits, rhs.asBoolean()); // apply one scalar to all elements
        } else {
            // containsAll is tried only when the shapes differ; if it rejects the new dims, the
            // error is reported and nothing is copied.
            if (!sameAs(rhs) && !containsAll(rhs.getDims())) {
                machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
                return this;
            }
            for (int i = 0; i < bits.length; i++) bits[i] = rhs.boolAt(i);
        }
        return this;
    }

    @Override
    public Operand applyTo(Operand x) {
        if (x.isScalar()) {
            // The result is built from x alone, and this object's elements are not used.
            return new BoolScalar(false, x.asBoolean(), machine);
        } else {
            // The new matrix is not constant, so withOperand accepts the copy of x converted to
            // booleans.
            return new BoolMatrix(false, x.getDims(), machine).withOperand(x);
        }
    }

    //======================= to/ visit ======================

    @Override
    public StringBuilder appendTo(StringBuilder buffer) {
        // A tab goes before the opcode only when the buffer already holds text, so several values
        // can be joined without a leading tab.
        if (buffer.length() > 0) buffer.append('\t');
        DataStream.write(buffer, getOpcode());
        buffer.append('\t');
        DataStream.write(buffer, getDims());
        buffer.append('\t');
        DataStream.write(buffer, bits);
        return buffer;
    }

    // <opcode>\t<dims>\t<data>

    @Override
    public void visit(DataStream visitor) {
        // A constant object refuses to load before reading anything, so the stream is not
        // advanced.
        if (isConstant()) { reportConstantError(); return; }
        if (visitor.readInt() != getOpcode()) {
            machine.reportError(R.string.ERR_LOADCODEERROR_DIMFLT);
            return;
        }
        // A null dims array ends the load, and the existing elements stay as they are.
        int[] dim = visitor.readIntArray();
        if (dim != null) {
            containsAll(dim);
            // The array read from the stream replaces the one allocated by containsAll, so the
            // element count comes from the stream data.
            bits = visitor.readBooleanArray();
            if (bits == null) machine.reportError(R.string.ERR_OUTOFMEMORY);
        }
    }
}
