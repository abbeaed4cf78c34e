/*
 * Holds one unsigned 16-bit character as an interpreter value that can be read as a number,
 * boolean, complex number or one-character string, and written from any of them. Every setter and
 * in-place operator first checks whether the value is constant; if it is, it reports the error and
 * returns this unchanged. Setters from wider types check the range 0..65535 and report underflow
 * or overflow instead of storing. Arithmetic and bitwise compound operators combine with the other
 * operand's asChar() and wrap to 16 bits. appendTo and visit write and read the same
 * opcode-then-value record, so their order must stay in step.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;

public class CharOperon extends com.velritix.basiccore.data.value.Value {
	/**
	 * Unsigned, so always in 0..65535; the compound operators below narrow their results back into
	 * this range through Java's implicit cast.
	 */
	private char value;

    static final BigInteger bigZero = BigInteger.ZERO;
    /**
     * Upper bound 65535 for the BigInteger range check, built once and shared by all instances.
     */
    static final BigInteger bigMaxChar = new BigInteger(Integer.toString(Character.MAX_VALUE));

    static final BigDecimal decimalZero = BigDecimal.ZERO;
    /**
     * Same bounds in BigDecimal form, so setBigDecimal can compare without converting its input
     * first.
     */
    static final BigDecimal decimalMaxChar = new BigDecimal(Integer.toString(Character.MAX_VALUE));
	
	public CharOperon(boolean constantFlag, char value, Interpreter machine) {
		super(constantFlag,machine);
		this.value=value;
	}
	@Override
	public int getOpcode() {
		return 1016;
	}

	@Override
	public int getArity() {
		return 3;
	}

	@Override
	public boolean isUnit() {
		// True only for the character with code 1, which is what setBoolean(true) and logicalNot
		// store.
		return value==Character.MIN_VALUE+1;
	}

	@Override
	public boolean isChar() {
		return true;
	}

	@Override
	public boolean isString() {
		return true;
	}

	@Override
	public boolean asBoolean() {
		// Any nonzero code is true; only the zero character is false.
		return (value!=Character.MIN_VALUE);
	}

	@Override
	public byte asByte() {
		// Codes up to 255 are accepted, but the cast still yields a signed byte, so 200 comes back
		// as -56; larger codes are reported and 0 is returned.
		if (value<=0xFF) return (byte)value;
		reportCharOverflow(value,1015);
		return 0;
	}
	
	@Override
	public char asChar() {
		return value;
	}

	@Override
	public int asInt() {
		return (int)value;
	}
	@Override
	public long asLong() {
		return (long)value;
	}
	@Override
	public float asFloat() {
		return (float)value;
	}
	@Override
	public double asDouble() {
		return (double)value;
	}
	@Override
	public BigInteger asBigInteger() {
		return new BigInteger(Integer.toString(value));
	}
	@Override
	public BigDecimal asBigDecimal() {
		return new BigDecimal(Integer.toString(value));
	}
	@Override
	public Complex asReference() {
		// The real part is the code and the imaginary part is zero, e.g. 'A' gives 65+0i.
		return new Complex(value,0);
	}
	@Override
	public String asString() {
		return "" + value;
	}

	@Override
	public Operand setBoolean(boolean value) {
		if (isConstant()) { reportConstantError(); return this; }
		// true stores code 1 and false stores code 0, matching asBoolean and isUnit.
		this.value=(value?((char)Character.MIN_VALUE+1):Character.MIN_VALUE);
		return this;
	}
	
	@Override
	public Operand setByte(byte value) {
		if (isConstant()) { reportConstantError(); return this; }
		// A negative byte is sign-extended before narrowing, so -1 becomes 65535.
		this.value=(char)value;
		return this;
	}
	 
	@Override
	public Operand setChar(char value) {
		if (isConstant()) { reportConstantError(); return this; }
		this.value=value;
		return this;
	}
	
	@Override
	public Operand setInt(int value) {
		if (isConstant()) { reportConstantError(); return this; }
		// Out-of-range ints are reported, not wrapped, and the stored value stays as it was.
		if ((value<0)||(value>Character.MAX_VALUE)) {
			if (value<0) reportIntUnderflow(value,getOpcode());
			else reportIntOverflow(value,getOpcode());
			return this;
		}
		this.value=(char)value;
		return this;
	}
	@Override
	public Operand setLong(long value) {
		if (isConstant()) { reportConstantError(); return this; }
		if ((value<0)||(value>Character.MAX_VALUE)) {
			if (value<0) reportLongUnderflow(value,getOpcode());
			else reportLongOverflow(value,getOpcode());
			return this;
		}
		this.value=(char)value;
		return this;
	}
	@Override
	public Operand setFloat(float value) {
		if (isConstant()) { reportConstantError(); return this; }
		// Written as a negated in-range test so that NaN, which fails both comparisons, is
		// rejected too; NaN is not below zero, so it is reported as overflow. In-range values are
		// truncated toward zero by the cast, e.g. 65.7 stores 'A'.
		if (!((value>=0)&&(value<=Character.MAX_VALUE))) {
			if (value<0) reportFloatUnderflow(value,getOpcode());
			else reportFloatOverflow(value,getOpcode());
			return this;
		}
		this.value=(char)value;
		return this;
	}
	@Override
	public Operand setDouble(double value) {
		if (isConstant()) { reportConstantError(); return this; }
		// Same rules as setFloat: NaN is reported as overflow and fractions are truncated.
		if (!((value>=0)&&(value<=Character.MAX_VALUE))) {
			if (value<0) reportDoubleUnderflow(value,getOpcode());
			else reportDoubleOverflow(value,getOpcode());
			return this;
		}
		this.value=(char)value;
		return this;
	}
	@Override
	public Operand setBigInteger(BigInteger value) {
		if (isConstant()) { reportConstantError(); return this; }
		if ((value.compareTo(bigZero)<0)||(value.compareTo(bigMaxChar)>0)) {
			if (value.compareTo(bigZero)<0) reportBigIntegerUnderflow(value,getOpcode());
			else reportBigIntegerOverflow(value,getOpcode());
			return this;
		}
		// parseInt cannot fail here because the check above limits the value to 0..65535.
		this.value=(char)Integer.parseInt(value.toString());
		return this;
	}
	@Override
	public Operand setBigDecimal(BigDecimal value) {
		if (isConstant()) { reportConstantError(); return this; }
		if ((value.compareTo(decimalZero)<0)||(value.compareTo(decimalMaxChar)>0)) {
			if (value.compareTo(decimalZero)<0) reportBigDecimalUnderflow(value,getOpcode());
			else reportBigDecimalOverflow(value,getOpcode());
			return this;
		}
		// toBigInteger drops the fraction, e.g. 65.9 stores 'A'.
		this.value=(char)Integer.parseInt(value.toBigInteger().toString());
		return this;
	}
	
	@Override
	public Operand setReference(Complex value) {
		if (isConstant()) { reportConstantError(); return this; }
        // A nonzero imaginary part is rejected before the real part is examined; the message
        // carries the current character, not the input.
        if (value.getImag()!=0) { machine.raiseErrorWith(R.string.ERR_IMAGINARY_NOT_ZERO,asString());
        							return this;
        							}
		if (!((value.getReal()>=0)&&(value.getReal()<=Character.MAX_VALUE))) {
			if (value.getReal()<0) reportFractionUnderflow(value,getOpcode());
			else reportFractionOverflow(value,getOpcode());
			return this;
		}
		// The real part is truncated toward zero by the cast.
		this.value=(char)value.getReal();
		return this;
	}
	@Override
	public Operand setString(String value) {
		if (isConstant()) { reportConstantError(); return this; }
		// Only the first character is kept, e.g. "Hello" stores 'H'; null or an empty string
		// stores the zero character.
		this.value=(((value!=null)&&(value.length()>0))?value.charAt(0):Character.MIN_VALUE);
		return this;
	}
	
	@Override
	public Operand assignValue(Operand value) {
		// Goes through setChar, so the constant check still applies.
		return setChar(value.asChar());
	}
	@Override
	public Operand incrementValue() {
		if (isConstant()) { reportConstantError(); return this; }
		// Wraps around: 65535 increments to 0, and decrementing 0 gives 65535.
		value++;
		return this;
	}
	@Override
	public Operand decrementValue() {
		if (isConstant()) { reportConstantError(); return this; }
		value--;
		return this;
	}
	@Override
	public Operand addAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		// The compound operator narrows back to char, so sums wrap modulo 65536, e.g. 65000 + 1000
		// stores 464.
		this.value+=value.asChar();
		return this;
	}
	@Override
	public Operand subtractAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		this.value-=value.asChar();
		return this;
	}
	@Override
	public Operand multiplyAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		// Products wrap the same way, e.g. 256 * 256 stores 0.
		this.value*=value.asChar();
		return this;
	}
	@Override
	public Operand divideAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		char divisor=value.asChar();
        // A zero divisor raises an error and leaves the value unchanged.
        if (divisor==Character.MIN_VALUE) {
                machine.raiseError(R.string.ERR_DIVIDEBYZERO);
                return this;
        }
        // Integer division truncates, e.g. 'A' (65) divided by 2 stores 32.
        this.value/=divisor;
		return this;
	}
	@Override
	public Operand remainderAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		char divisor=value.asChar();
        if (divisor==Character.MIN_VALUE) {
                machine.raiseError(R.string.ERR_DIVIDEBYZERO);
                return this;
        }
		this.value%=divisor;
		return this;
	}
	@Override
	public Operand modAssign(Operand value)
	{
		// Delegates to remainderAssign; with both operands unsigned, remainder and modulo give the
		// same result.
		return remainderAssign(value);
	}
	@Override
	public Operand powerAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		// Computed in double and passed through setDouble, so results above 65535 are reported
		// rather than wrapped (256 to the power 2 is 65536, which overflows), and fractional
		// results are truncated.
		return setDouble(Math.pow(this.asDouble(),value.asDouble()));
	}

	@Override
	public Operand logicalNot() {
		if (isConstant()) { reportConstantError(); return this; }
		 // Zero becomes 1, and any other code becomes 0.
		 value = (value==0?(char)1:0);
		return this;
	}
	
	@Override
	public Operand andAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		this.value&=value.asChar();
		return this;
	}
	@Override
	public Operand orAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		this.value|=value.asChar();
		return this;
	}
	@Override
	public Operand xorAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		this.value^=value.asChar();
		return this;
	}
	
	@Override
	public Operand bitwiseNot() {
		if (isConstant()) { reportConstantError(); return this; }
		// Bitwise complement kept within 16 bits
		this.value=(char)((~this.asInt())&65535);
		return this;
	}
	
	@Override
	public Operand shiftLeftAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		// The shift count is the other operand's asByte(); the char is promoted to int, shifted,
		// then cut back to 16 bits, so 0x8000 shifted left by 1 stores 0.
		this.value<<=value.asByte();
		return this;
	}

	@Override
	public Operand shiftRightAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		this.value>>=value.asByte();
		return this;
	}

	@Override
	public Operand unsignedShiftRightAssign(Operand value)
	{
		if (isConstant()) { reportConstantError(); return this; }
		// A promoted char is never negative, so this gives the same result as shiftRightAssign.
		this.value>>>=value.asByte();
		return this;
	}

	@Override
	public int signum() {
		// Never -1, since a char cannot be negative.
		return (value==Character.MIN_VALUE?0:1);
	}

	@Override
	public Operand negateValue() {
		// The error is raised on every call and the value is left as it is.
		machine.raiseErrorWith(R.string.CHAR_SIGN_ERROR,machine.messages.foundOperon(this));
		return this;
	}
	
	@Override
	public int compareTo2(Operand value) {
		// When the other operand has a higher arity, this value is first converted by that
		// operand's applyTo, and the comparison is made at that level.
		if (value.getArity()>this.getArity()) return value.applyTo(this).compareTo2(value);
		// Difference of the codes, e.g. 'A' against 66 gives -1.
		return this.value-value.asInt();
	}
	@Override
	public Operand withOperand(Operand value)
	{
		return setChar(value.asChar());
	}
	@Override
	public Operand applyTo(Operand right)
	{
		// Returns a fresh non-constant copy; a non-scalar operand instead produces a CharArray
		// with the operand's dims, filled from it.
		if (right.isScalar()) return new CharOperon(false,right.asChar(),machine);
		return new CharArray(false,right.getDims(),machine).withOperand(right);
	}
	@Override
	public StringBuilder appendTo(StringBuilder out) {
		   if (out.length()>0) out.append('\t');               // Add TAB separator if necessary
		   DataStream.append(out,getOpcode());                  // Add opcode
		   out.append('\t');                                   // add separator
		   DataStream.append(out,value);                      // add constant value
		   return out;
	}
	
	@Override
	public void visit(DataStream inputStream) {
		    int opcode=inputStream.readInt();
		    if (opcode!=getOpcode()) {                                                       // Check if opcode read is the expected one
		    	// On a mismatch the value is left unchanged and nothing is read after the opcode.
		    	machine.loadError(R.string.ERR_LOADCODE_TYPE_MISSMATCH, machine.getLine(),machine.messages.expectingFoundOpcode(getOpcode(),opcode));
		        return;
		    }
		    value=inputStream.readChar();                                            // Load constant value
	}

}
