/*
 * Holds one boolean that the interpreter can read as any numeric type or as a string, with true
 * shown as 1 and false as 0. Every setter except the complex case stores true for any non-zero
 * input, and each refuses to write when the object is constant. The logical operators and
 * assignValue reduce their operand to a single boolean through asBoolean. appendTo and visit write
 * and read the opcode and the value as tab-separated fields, matching the format used by
 * BoolMatrix.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * BoolScalar is a simple holder for a boolean primitive type.
 */

public class BoolScalar extends com.velritix.basiccore.data.value.Value {

    //=========================== fields ==================================

    private boolean value;

    //========================= constructors =============================

    public BoolScalar(boolean writable, boolean initialValue, Interpreter machine) {
        super(writable, machine);
        // The first constructor argument goes straight to the superclass, and the stored value
        // starts as initialValue.
        this.value = initialValue;
    }

    //============================= query ================================

    @Override
    public int getOpcode() {
    	// appendTo writes this opcode first and visit rejects any other opcode, so changing it
    	// stops earlier saved data from loading.
    	return 1014;
    }

    @Override
    public int getArity() {
        return 1;
    }

    @Override
    public boolean isUnit() {
        return value;
    }

    @Override
    public boolean isBoolean() {
        return true;
    }

    //=============================== conversion ===============================

    @Override
    public boolean asBoolean() {
        return value;
    }
    @Override
	public byte asByte() {
        // Each conversion maps true to 1 and false to 0 in the target type.
        return value ? (byte)1 : 0;
    }
    @Override
	public char asChar() {
        return value ? (char)1 : 0;
    }
    @Override
	public int asInt() {
        return value ? 1 : 0;
    }
    @Override
	public long asLong() {
        return value ? 1L : 0L;
    }
    @Override
	public float asFloat() {
        return value ? 1.0f : 0.0f;
    }
    @Override
	public double asDouble() {
        return value ? 1.0d : 0.0d;
    }
    @Override
	public BigInteger asBigInteger() {
        return value ? BigInteger.ONE : BigInteger.ZERO;
    }
    @Override
	public BigDecimal asBigDecimal() {
        return value ? BigDecimal.ONE : BigDecimal.ZERO;
    }
    @Override
	public String asString() {
        // The text form is "1" or "0", the same as BoolMatrix.stringAt.
        return value ? "1" : "0";
    }

    @Override
    public Operand setBoolean(boolean x) {
        // A constant object reports the error and returns itself with the value unchanged.
        if (isConstant()) { reportConstantError(); return this; }
        this.value = x;
        return this;
    }
    @Override
	public Operand setByte(byte x) {
        if (isConstant()) { reportConstantError(); return this; }
        value = x != 0;
        return this;
    }
    @Override
	public Operand setChar(char x) {
        if (isConstant()) { reportConstantError(); return this; }
        value = x != 0;
        return this;
    }
    @Override
	public Operand setInt(int x) {
        if (isConstant()) { reportConstantError(); return this; }
        value = x != 0;
        return this;
    }
    @Override
	public Operand setLong(long x) {
        if (isConstant()) { reportConstantError(); return this; }
        value = x != 0L;
        return this;
    }
    @Override
	public Operand setFloat(float x) {
        if (isConstant()) { reportConstantError(); return this; }
        // By Java float rules, -0.0f counts as zero and gives false, while NaN gives true.
        value = x != 0.0f;
        return this;
    }
    @Override
	public Operand setDouble(double x) {
        if (isConstant()) { reportConstantError(); return this; }
        value = x != 0.0d;
        return this;
    }
    @Override
	public Operand setBigInteger(BigInteger x) {
        if (isConstant()) { reportConstantError(); return this; }
        value = x.compareTo(BigInteger.ZERO) != 0;
        return this;
    }
    @Override
	public Operand setBigDecimal(BigDecimal x) {
        if (isConstant()) { reportConstantError(); return this; }
        // compareTo ignores scale, so 0.00 gives false.
        value = x.compareTo(BigDecimal.ZERO) != 0;
        return this;
    }
    @Override
	public Operand setReference(Complex x) {
        if (isConstant()) { reportConstantError(); return this; }
        // A non-zero imaginary part is rejected, the error carries the current value's text, and
        // the value is kept.
        if (x.getImag() != 0.0d) {
            machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
            return this;
        }
        value = x.compare(Complex.ZERO) != 0;
        return this;
    }
    @Override
	public Operand setString(String x) {
        if (isConstant()) { reportConstantError(); return this; }
        try {
            // Unlike BoolMatrix.setStringAt, a parse failure here reports
            // ERR_INVALID_NUMERIC_STRING with the exception message, and the old value is kept.
            value = !BigMath.toWholeBigInteger(x).equals(BigInteger.ZERO);
        } catch (Exception e) {
            machine.reportError(R.string.ERR_INVALID_NUMERIC_STRING, e.getMessage());
        }
        return this;
    }

    //============================= arithmetic =============================

    @Override
    public Operand assignValue(Operand rhs) {
        // An array right-hand side is reduced to whatever its asBoolean returns.
        return setBoolean(rhs.asBoolean());
    }

    //============================= boolean =============================

    @Override
	public Operand logicalNot() {
        if (isConstant()) { reportConstantError(); return this; }
        value = !value;
        return this;
    }

    @Override
	public Operand andAssign(Operand rhs) {
        if (isConstant()) { reportConstantError(); return this; }
        // The non-short-circuit compound operator always evaluates rhs.asBoolean(), even when
        // value is already false.
        value &= rhs.asBoolean();
        return this;
    }

    @Override
	public Operand orAssign(Operand rhs) {
        if (isConstant()) { reportConstantError(); return this; }
        value |= rhs.asBoolean();
        return this;
    }

    @Override
	public Operand xorAssign(Operand rhs) {
        if (isConstant()) { reportConstantError(); return this; }
        value ^= rhs.asBoolean();
        return this;
    }

    //============================= compareTo =============================

    @Override
    public Operand bitwiseNot() {
        if (isConstant()) { reportConstantError(); return this; }
        // Inverting a single boolean bitwise or logically gives the same result.
        return logicalNot();  // invert
    }

    @Override
    public int compareTo2(Operand rhs) {
        // true > false
        if (value == rhs.asBoolean()) {
            return 0;
        } else {
            // True ranks above false; for example, value true against rhs false returns 1.
            return value ? 1 : -1;
        }
    }

    //============================= copying ===============================

    @Override
    public Operand withOperand(Operand x) {
        // This goes through setBoolean, so a constant object reports an error instead of copying.
        return setBoolean(x.asBoolean());
    }

    @Override
    public Operand applyTo(Operand x) {
        if (x.isScalar()) {
            // The result is built from x alone, and this object's value is not used.
            return new BoolScalar(false, x.asBoolean(), machine);
        } else {
            return new BoolMatrix(false, x.getDims(), machine).withOperand(x);
        }
    }

    //======================== to/visit ===============================

    @Override
    public StringBuilder appendTo(StringBuilder buffer) {
        // A tab goes before the opcode only when the buffer already holds text.
        if (buffer.length() > 0) buffer.append('\t');
        DataStream.write(buffer, getOpcode());
        buffer.append('\t');
        DataStream.write(buffer, value);
        return buffer;
    }

    // <opcode>\t<value>

    @Override
    public void visit(DataStream visitor) {
        // A constant object refuses to load before reading, so the stream position does not move.
        if (isConstant()) { reportConstantError(); return; }
        int opcode = visitor.readInt();
        if (opcode != getOpcode()) {
            // A mismatch reports the current line together with the expected and found opcodes,
            // and the value is left unchanged.
            machine.loadError(
                    R.string.ERR_LOADCODE_TYPE_MISSMATCH,
                    machine.getLine(), machine.errors.expectingFoundOpcode(getOpcode(), opcode));
            return;
        }
        // The boolean is read only after the opcode matches.
        value = visitor.readBoolean();
    }
}
