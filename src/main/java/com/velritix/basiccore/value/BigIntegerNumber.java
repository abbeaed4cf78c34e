/*
 * Wraps a mutable arbitrary-size integer as one interpreter value that can be read as any
 * primitive type, assigned from any type, changed by in-place operators, and saved or reloaded.
 * Narrowing reads compare against bounds kept by the other value classes and report underflow or
 * overflow, returning zero if reporting returns. Incoming fractional values become integers by
 * rounding for float and double, but by truncation for BigDecimal, complex and power results.
 * Every in-place operator checks isConstant() first. absValue, expValue and the trigonometric
 * functions return new instances, and except for absValue they compute through BigMath in decimal
 * and are truncated back to integers. appendTo writes the opcode then the value, the order in
 * which visit reads them back.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Arithmetic stays exact in BigInteger, except in powerAssign, expValue and the trigonometric
 * functions, which compute in BigDecimal and drop the fraction.
 */
public class BigIntegerNumber extends com.velritix.basiccore.data.value.Value {
   
   /**
    * Current integer; BigInteger is immutable, so each change replaces the reference.
    */
   private BigInteger value; 
   
// CONSTRUCTORS ===========================================================================================================
   
   public BigIntegerNumber(boolean isTerminal, BigInteger value, Interpreter machine) {
      super(isTerminal, machine);
      this.value = value;
   }
   
// IDENTIFICATION OPERATIONS ==============================================================================================
   
   @Override public int getOpcode() {
      // Tag written by appendTo and checked by visit before the value is read.
      return 1020;
   } 
   
   @Override public int getArity() {
      // Rank for compareTo2; it is lower than BigDecimalNumber's, so comparing against a decimal
      // converts this value first.
      return 6;
   }
   
   @Override public boolean isUnit() {
      // True for both 1 and -1.
      return value.abs().equals(BigInteger.ONE);
   }
   
   
   @Override public boolean isBigInteger() {
      return true;
   }
   
   
// CONVERSION OPERATIONS ==================================================================================================

   @Override public boolean asBoolean() {
      return !value.equals(BigInteger.ZERO);
   }
   
   
   @Override public byte asByte() {
      // Only in-range values reach byteValue, which keeps the low 8 bits.
      if (value.compareTo(ByteNumber.MIN_BIG_INTEGER) >= 0 && value.compareTo(ByteNumber.MAX_BIG_INTEGER) <= 0) {
         return value.byteValue();
      } else if (value.compareTo(ByteNumber.MIN_BIG_INTEGER) < 0) {
         // Values below the lower bound are reported as underflow and those above the upper bound
         // as overflow; zero is returned if reporting comes back.
         reportBigIntegerUnderflow(value, 1015);
      } else {
         reportBigIntegerOverflow(value, 1015);
      }
      return (byte) 0;
   }
   
   
   @Override public char asChar() {
      if (value.compareTo(CharOperon.bigZero) >= 0 && value.compareTo(CharOperon.bigMaxChar) <= 0) {
         return (char)value.intValue();
      } else if (value.compareTo(CharOperon.bigZero) < 0) {
         reportBigIntegerUnderflow(value, 1016);
      } else {
         reportBigIntegerOverflow(value, 1016);
      }
      return (char)0;
   }
   
   
   @Override public int asInt() {
      if (value.compareTo(IntegerValue.minBigInt) >= 0 && value.compareTo(IntegerValue.maxBigInt) <= 0) {
         // The mask keeps the low 32 bits of the long before the int cast: -1 masks to 4294967295L
         // and casts back to -1.
         return (int)(value.longValue() & 0xffffffffL);
      } else if (value.compareTo(IntegerValue.minBigInt) < 0) {
         reportBigIntegerUnderflow(value, 1017);
      } else {
         reportBigIntegerOverflow(value, 1017);
      }
      return  0;
   }
   
   
   @Override public long asLong() {
      if (value.compareTo(LongValue.minLongInteger) >= 0 && value.compareTo(LongValue.maxUnsignedLongInteger) <= 0) {
         // The value is masked with LongValue.unsignedLongMaxValue, and longValue returns the low
         // 64 bits as a signed long.
         return value.and(LongValue.unsignedLongMaxValue).longValue();
      } else if (value.compareTo(LongValue.minLongInteger) < 0) {
         reportBigIntegerUnderflow(value, 1018);
      } else {
         reportBigIntegerOverflow(value, 1018);
      }
      return  0L;
   }
   
   
   @Override public float asFloat() {
      if (value.compareTo(FloatNumber.minIntegerBound) >= 0 && value.compareTo(FloatNumber.maxIntegerBound) <= 0) {
         // floatValue rounds to the nearest float, so large values inside the bounds can lose low
         // digits.
         return value.floatValue();
      } else if (value.compareTo(FloatNumber.minIntegerBound) < 0) {
         reportBigIntegerUnderflow(value, 1019);
      } else {
         reportBigIntegerOverflow(value, 1019);
      }
      return  0f;
   }
   
   
   @Override public double asDouble() {
      if (value.compareTo(RealNumber.minDoubleInteger) >= 0 && value.compareTo(RealNumber.maxDoubleInteger) <= 0) {
         return value.doubleValue();
      } else if (value.compareTo(RealNumber.minDoubleInteger) < 0) {
         reportBigIntegerUnderflow(value, 1003);
      } else {
         reportBigIntegerOverflow(value, 1003);
      }
      return  0d;
   }
   
   
   @Override public BigInteger asBigInteger() {
      return value;
   }
   
   
   @Override public BigDecimal asBigDecimal() {
      // Produces a scale-0 decimal with the same digits.
      return new BigDecimal(value);
   }

   
   @Override public String asString() {
      return value.toString();
   }
   
  
   @Override public com.velritix.basiccore.data.Operand setBoolean(boolean input) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // True stores 1 and false stores 0.
         this.value = (input && true)? BigInteger.ONE : BigInteger.ZERO;
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setByte(byte value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // The byte is widened to int and parsed from its decimal text, so -5 stays -5.
         this.value = new BigInteger(Integer.toString((int)value));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setChar(char value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         this.value = new BigInteger(Integer.toString((int)value));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setInt(int value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         this.value = new BigInteger(Integer.toString(value));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setLong(long value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         this.value = new BigInteger(Long.toString(value));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setFloat(float value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // Math.rint rounds to the nearest whole number with ties to even, so 2.5 gives 2 and 3.5
         // gives 4; the rounded double goes through its text to BigDecimal, then to BigInteger,
         // and NaN or infinite input yields text the BigDecimal constructor rejects.
         this.value = new BigDecimal(Double.toString(Math.rint(value))).toBigInteger();
      }
      return this;
   }


   @Override public com.velritix.basiccore.data.Operand setDouble(double value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // Same rounding as setFloat; large values arrive as exponent text such as 1.0E20, which
         // BigDecimal parses.
         this.value = new BigDecimal(Double.toString(Math.rint(value))).toBigInteger();
      }
      return this;
   }

   
   @Override public com.velritix.basiccore.data.Operand setBigInteger(BigInteger value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         this.value = value;
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setBigDecimal(BigDecimal value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // toBigInteger truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2, unlike the
         // rounding in setDouble.
         this.value = value.toBigInteger();
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setReference(Complex value) {
      if (isConstant()) {
         reportConstantError();
      } else 
      if (value.getImag() != 0 ) {
         // Here constancy is checked before the imaginary part; the error text carries this
         // operand's current value.
         machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
      } else {
         // The real part is truncated, not rounded, so 2.7 becomes 2.
         this.value = new BigDecimal(Double.toString(value.getReal())).toBigInteger();
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setString(String value) {
      if (isConstant()) {
         reportConstantError();
      } else 
      try {
         // BigMath.toWholeBigInteger does the parsing; any exception is reported with the input
         // text and the old value is kept.
         this.value = BigMath.toWholeBigInteger(value);
      } catch (Exception ex) {
         machine.reportError(R.string.ERR_INVALIDNUMERICFORMAT, value);
      }
      return this;
   }
 
  
   @Override public com.velritix.basiccore.data.Operand assignValue(com.velritix.basiccore.data.Operand input) {
      // A decimal input is truncated by asBigInteger, and going through setBigInteger keeps the
      // constant check.
      return this.setBigInteger(input.asBigInteger());
   }

   
   @Override public com.velritix.basiccore.data.Operand incrementValue() {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.add(BigInteger.ONE);
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand decrementValue() {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.subtract(BigInteger.ONE);
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand logicalNot() {
      if (isConstant()) {
         reportConstantError();
      } else{
         value = (value.equals(BigInteger.ZERO))? BigInteger.ONE : BigInteger.ZERO;
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand addAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.add(obj.asBigInteger());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand subtractAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.subtract(obj.asBigInteger());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand multiplyAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.multiply(obj.asBigInteger());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand divideAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         BigInteger denominator = obj.asBigInteger();
         // A zero divisor is reported and the value kept; otherwise division truncates toward
         // zero, so -7 / 2 gives -3.
         if (denominator.equals(BigInteger.ZERO)) machine.reportPlainError(R.string.ERR_DIVIDEBYZERO);
         else value = value.divide(denominator);
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand remainderAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // remainder takes the dividend's sign, so -7 remainder 3 is -1.
         value = value.remainder(obj.asBigInteger());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand modAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         BigInteger modulus = obj.asBigInteger();
         // A negative remainder is shifted by the modulus: -7 mod 3 has remainder -1, and adding 3
         // gives 2.
         if (modulus.signum() == 0) machine.reportPlainError(R.string.ERR_DIVIDEBYZERO);
         else { value = value.remainder(modulus); if (value.signum() < 0) value = value.add(modulus); }
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand powerAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else try {
         // The power is computed in BigDecimal and setBigDecimal truncates it, so 2 to the power
         // -1 gives 0.5 and stores 0.
         setBigDecimal(BigMath.power(asBigDecimal(), obj.asBigDecimal(), BigMath.getPrecision()));
      } catch (Exception ex) {
         machine.reportError(R.string.ERR_ILLEGALBIGPOWER, ex.getMessage());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand andAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // BigInteger bit operations act on an infinite two's-complement form, so negative
         // operands work: -1 and 6 gives 6.
         value = value.and(obj.asBigInteger());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand orAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.or(obj.asBigInteger());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand xorAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.xor(obj.asBigInteger());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand bitwiseNot() {
      if (isConstant()) {
         reportConstantError();
      } else {
         // Under two's complement, 5 becomes -6.
         value = value.not();
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand absValue() {
      // A new instance is returned and the receiver keeps its value.
      return new BigIntegerNumber(true, value.abs(), machine);
   }
   
   
   @Override public com.velritix.basiccore.data.Operand expValue() {
      // The exponential is computed in BigDecimal and truncated, so exp of 1 stores 2.
      return new BigIntegerNumber(true, BigMath.exp(new BigDecimal(value),BigMath.getPrecision()).toBigInteger(), machine);
   }
   
   
   @Override public com.velritix.basiccore.data.Operand sin() {
      // The argument passes through the inherited toRadiansInteger, and the decimal result is
      // truncated, so a sine of 0.5 stores 0.
      return new BigIntegerNumber(true, BigMath.sin(new BigDecimal(toRadiansInteger(value)),BigMath.getPrecision()).toBigInteger(), machine);
   }
   
   
   @Override public com.velritix.basiccore.data.Operand cos() {
      return new BigIntegerNumber(true, BigMath.cos(new BigDecimal(toRadiansInteger(value)),BigMath.getPrecision()).toBigInteger(), machine);
   }
   
   
   @Override public com.velritix.basiccore.data.Operand tan() {
      return new BigIntegerNumber(true, BigMath.tan(new BigDecimal(toRadiansInteger(value)),BigMath.getPrecision()).toBigInteger(), machine);
   }
   
   
   @Override public int signum() {
      return value.signum();
   }
   
   
   @Override public com.velritix.basiccore.data.Operand negateValue() {
      if (isConstant()) {
         reportConstantError();
      } else {
         // Negation changes this instance in place.
         value = value.negate();
      }
      return this;
   }
  
   
   // A higher-ranked operand converts this value to its own type before comparing
   @Override public int compareTo2(com.velritix.basiccore.data.Operand b) {
      if (b.getArity() > getArity()) {
         // Against a BigDecimalNumber, whose rank 9 exceeds 6, this value is copied into a decimal
         // and compared there, so 5 against 5.5 gives -1, where truncating 5.5 would give 0.
         return b.applyTo(this).compareTo2(b);
      } else {
         // Operands of equal or lower rank are truncated to BigInteger before comparing.
         return value.compareTo(b.asBigInteger());
      }
   }
   
   
   @Override public com.velritix.basiccore.data.Operand withOperand(com.velritix.basiccore.data.Operand input) {
      return setBigInteger(input.asBigInteger());
   }
   
   
   @Override public com.velritix.basiccore.data.Operand applyTo(com.velritix.basiccore.data.Operand vector) {
      if (vector.isScalar()) {
         // A scalar becomes a new BigIntegerNumber; otherwise a BigIntegerMatrix of the same
         // dimensions is filled from the operand.
         return new BigIntegerNumber(false, vector.asBigInteger(), machine);
      } else {
         return new BigIntegerMatrix(false, vector.getDims(), machine).withOperand(vector);
      }
   }
   
   
// INPUT/OUTPUT OPERATIONS ================================================================================================
   
   @Override public StringBuilder appendTo(StringBuilder code) {
      // The leading tab is added only when the builder already holds text.
      if (code.length() > 0) code.append('\t');
      DataStream.appendInt(code, getOpcode());
      code.append('\t');
      DataStream.appendBigInteger(code, value);
      return code;
   }
   
   @Override public void visit(DataStream instructions) {
      // The opcode must come first, as appendTo writes it; a mismatch keeps the current value and
      // reports the expected and found opcodes.
      int opcode = instructions.readInt();
      if (opcode == getOpcode()) {
         value = instructions.readBigInteger();
      } else {
         machine.loadError(R.string.ERR_LOADCODE_TYPE_MISSMATCH, machine.getLine(), machine.messages.expectingFoundOpcode(getOpcode(), opcode));
      }
   }
}
