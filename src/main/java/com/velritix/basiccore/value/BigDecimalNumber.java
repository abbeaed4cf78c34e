/*
 * Wraps a mutable arbitrary-precision decimal as one interpreter value, so scripts can read it as
 * any primitive type, assign into it from any type, change it with in-place arithmetic and bitwise
 * operators, and save or reload it. Narrowing reads check the stored number against bounds kept by
 * the other value classes. Values outside those bounds are reported as underflow or overflow
 * through inherited helpers, and zero is returned if reporting returns. Every in-place operator
 * first checks isConstant() and only reports instead of changing the value, while functions such
 * as absValue and sin return a new instance and leave this one untouched. Division, powers and
 * transcendental functions take their precision from BigMath, and appendTo writes the opcode then
 * the value, the order in which visit reads them back.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Integer-only operations (modulo and the bitwise set) truncate the stored decimal to a
 * BigInteger, operate on that, and store the result back through setBigInteger.
 */
public class BigDecimalNumber extends com.velritix.basiccore.data.value.Value {
   
   /**
    * Current number; BigDecimal is immutable, so every change replaces the reference rather than
    * altering it.
    */
   private BigDecimal value; 

// CONSTRUCTORS ===========================================================================================================
   
   public BigDecimalNumber(boolean isTerminal, BigDecimal value, Interpreter machine) {
      super(isTerminal, machine);
      this.value = value;
   }
   
// IDENTIFICATION OPERATIONS ==============================================================================================
   
   @Override public int getOpcode() {
      // Tag written by appendTo and required by visit; a stream whose next integer differs is
      // rejected as a type mismatch.
      return 1021;
   } 
   
   
   @Override public int getArity() {
      // Rank used by compareTo2: an operand reporting a higher rank converts this one to its own
      // type first, while operands of equal or lower rank are read here as BigDecimal.
      return 9;
   }
   
   
   @Override public boolean isUnit() {
      // True when the absolute value equals BigDecimal.ONE, so both 1 and -1 qualify.
      return value.abs().equals(BigDecimal.ONE);
   }
   
   
   @Override public boolean isBigDecimal() {
      return true;
   }
   
   
// CONVERSION OPERATIONS ==================================================================================================

   @Override public boolean asBoolean() {
      // signum is used rather than equals so that a zero with any scale, such as 0.00, reads as
      // false.
      return value.signum() != 0;
   }
   
   
   @Override public byte asByte() {
      // Only values inside the byte bounds are narrowed; byteValue drops any fraction, so 12.7
      // gives 12.
      if (value.compareTo(ByteNumber.MIN_BIG_DECIMAL) >= 0 && value.compareTo(ByteNumber.MAX_BIG_DECIMAL) <= 0) {
         return value.byteValue();
      } else if (value.compareTo(ByteNumber.MIN_BIG_DECIMAL) < 0) {
         // Values below the lower bound are reported as underflow and anything above the upper
         // bound as overflow; if the report returns, zero is the result.
         reportBigDecimalUnderflow(value, 1015);
      } else {
         reportBigDecimalOverflow(value, 1015);
      }
      return (byte) 0;
   }
   
   
   @Override public char asChar() {
       if (value.compareTo(CharOperon.decimalZero) >= 0 && value.compareTo(CharOperon.decimalMaxChar) <= 0) {
          // intValue drops the fraction before the cast, so 65.9 yields character code 65.
          return (char)value.intValue();
       } else if (value.compareTo(CharOperon.decimalZero) < 0) {
          reportBigDecimalUnderflow(value, 1016);
       } else {
          reportBigDecimalOverflow(value, 1016);
       }
       return (char)0;
    }
   
   @Override public int asInt() {
      if (value.compareTo(IntegerValue.minBigDecimal) >= 0 && value.compareTo(IntegerValue.maxBigDecimal) <= 0) {
         // longValue drops the fraction and the mask keeps the low 32 bits before the cast: -1
         // masks to 4294967295L, which casts back to -1.
         return (int)(value.longValue() & 0xffffffffL);
      } else if (value.compareTo(IntegerValue.minBigDecimal) < 0) {
         reportBigDecimalUnderflow(value, 1017);
      } else {
         reportBigDecimalOverflow(value, 1017);
      }
      return  0;
   }
   
   
   @Override public long asLong() {
      if (value.compareTo(LongValue.minLongDecimal) >= 0 && value.compareTo(LongValue.maxUnsignedLongDecimal) <= 0) {
         // Truncates to a BigInteger and keeps the bits covered by LongValue.unsignedLongMaxValue;
         // longValue then returns the low 64 bits as a signed long.
         return value.toBigInteger().and(LongValue.unsignedLongMaxValue).longValue();
      } else if (value.compareTo(LongValue.minLongDecimal) < 0) {
         reportBigDecimalUnderflow(value, 1018);
      } else {
         reportBigDecimalOverflow(value, 1018);
      }
      return  0L;
   }
   
   
   @Override public float asFloat() {
      if (value.compareTo(FloatNumber.minDecimalBound) >= 0 && value.compareTo(FloatNumber.maxDecimalBound) <= 0) {
         // floatValue rounds to the nearest float, so digits beyond float precision are lost even
         // inside the bounds.
         return value.floatValue();
      } else if (value.compareTo(FloatNumber.minDecimalBound) < 0) {
         reportBigDecimalUnderflow(value, 1019);
      } else {
         reportBigDecimalOverflow(value, 1019);
      }
      return  0f;
   }
   
   
   @Override public double asDouble() {
      if (value.compareTo(RealNumber.minDoubleDecimal) >= 0 && value.compareTo(RealNumber.maxDoubleDecimal) <= 0) {
         return value.doubleValue();
      } else if (value.compareTo(RealNumber.minDoubleDecimal) < 0) {
         reportBigDecimalUnderflow(value, 1003);
      } else {
         reportBigDecimalOverflow(value, 1003);
      }
      return  0d;
   }
   
   
   @Override public BigInteger asBigInteger() {
      // toBigInteger truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
      return value.toBigInteger();
   }
   
   
   @Override public BigDecimal asBigDecimal() {
      // The field itself is returned; BigDecimal instances cannot change, so callers cannot alter
      // this value through it.
      return value;
   }
   
   
   @Override public String asString() {
      // Text comes from BigMath.format rather than BigDecimal.toString.
      return BigMath.format(value);
   }

   
   @Override public com.velritix.basiccore.data.Operand setBoolean(boolean value) {
      // Each setter refuses to change a constant and only reports; the receiver is returned either
      // way, so calls can chain.
      if (isConstant()) {
         reportConstantError();
      } else {
         this.value = value ? BigDecimal.ONE : BigDecimal.ZERO;
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setByte(byte value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // Going through the decimal text gives a scale-0 value, so -5 becomes the BigDecimal -5.
         this.value = new BigDecimal(Integer.toString(value));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setChar(char value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // The char is widened to its numeric code before conversion.
         this.value = new BigDecimal(Integer.toString(value));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setInt(int value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         this.value = new BigDecimal(Integer.toString(value));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setLong(long value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         this.value = new BigDecimal(Long.toString(value));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setFloat(float value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // Float.toString yields the shortest decimal that identifies the float, so 0.1f is stored
         // as 0.1 rather than its exact binary expansion 0.100000001490116119384765625.
         this.value = new BigDecimal(Float.toString(value));
      }
      return this;
   }


   @Override public com.velritix.basiccore.data.Operand setDouble(double value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // Same text route as setFloat; NaN or infinite input gives text that the BigDecimal
         // constructor rejects with NumberFormatException.
         this.value = new BigDecimal(Double.toString(value));
      }
      return this;
   }


   @Override public com.velritix.basiccore.data.Operand setBigInteger(BigInteger value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         this.value = new BigDecimal(value.toString());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setBigDecimal(BigDecimal value) {
      if (isConstant()) {
         reportConstantError();
      } else {
         this.value = value;
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setReference(Complex value) {
      // The imaginary part is checked before constancy, and the error text carries this operand's
      // current value rather than the input.
      if (value.getImag() != 0 ) {
         machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
      } else
      if (isConstant()) {
         reportConstantError();
      } else {
         // Only the real part is kept, converted through its Double.toString text.
         this.value = new BigDecimal(Double.toString(value.getReal()));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand setString(String value) {
      if (isConstant()) {
         reportConstantError();
      } else 
      try {
         // A parse failure is caught and reported with the offending text, leaving the old value
         // in place.
         this.value = BigMath.parse(value);
      } catch (Exception ex) {
         machine.reportError(R.string.ERR_INVALIDNUMERICFORMAT, value);
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand assignValue(com.velritix.basiccore.data.Operand input) {
      // Routing through setBigDecimal keeps the constant check.
      return this.setBigDecimal(input.asBigDecimal());
   }
   
   
   @Override public com.velritix.basiccore.data.Operand incrementValue() {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.add(BigDecimal.ONE);
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand decrementValue() {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.subtract(BigDecimal.ONE);
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand logicalNot() {
      if (isConstant()) {
         reportConstantError();
      } else{
         // Zero of any scale becomes 1 and anything else becomes 0.
         value = (value.signum() == 0)? BigDecimal.ONE : BigDecimal.ZERO;
      }
      return this;
   }
   
 
   @Override public com.velritix.basiccore.data.Operand addAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // Addition, subtraction and multiplication are exact, so the scale of the result can grow
         // with each step.
         value = value.add(obj.asBigDecimal());
      }
      return this;
   }
  
   
   @Override public com.velritix.basiccore.data.Operand subtractAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.subtract(obj.asBigDecimal());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand multiplyAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         value = value.multiply(obj.asBigDecimal());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand divideAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else try {
         // The quotient is rounded by BigMath's MathContext; a zero divisor makes divide throw
         // ArithmeticException, which is caught and reported with its message, leaving the value
         // unchanged.
         value = value.divide(obj.asBigDecimal(), BigMath.getMathContext());
      } catch (Exception ex) {
         machine.reportError(R.string.ERR_DIVISION, ex.getMessage());
      }
      return this;
   }
   
   @Override public com.velritix.basiccore.data.Operand remainderAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else try {
         // remainder takes its sign from the dividend, so -7 remainder 3 is -1; exceptions are
         // handled as in divideAssign.
         value = value.remainder(obj.asBigDecimal(), BigMath.getMathContext());
      } catch (Exception ex) {
         machine.reportError(R.string.ERR_DIVISION, ex.getMessage());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand modAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else try {
         // Both sides are truncated to integers first, so 7.9 mod 3.2 computes 7 mod 3 = 1;
         // BigInteger.mod throws for a zero or negative modulus, and that is reported as a
         // division error.
         setBigInteger(asBigInteger().mod(obj.asBigInteger()));
      } catch (Exception ex) {
         machine.reportError(R.string.ERR_DIVISION, ex.getMessage());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand powerAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else try {
         // BigMath.power receives the precision setting; any exception it throws is reported and
         // the value stays unchanged.
         value = BigMath.power(asBigDecimal(), obj.asBigDecimal(), BigMath.getPrecision());
      } catch (Exception ex) {
         machine.reportError(R.string.ERR_ILLEGALBIGPOWER, ex.getMessage());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand andAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         // Fractions are dropped before the bit operation: 6.9 and 3 become 6 & 3 = 2.
         setBigInteger(asBigInteger().and(obj.asBigInteger()));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand orAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         setBigInteger(asBigInteger().or(obj.asBigInteger()));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand xorAssign(com.velritix.basiccore.data.Operand obj) {
      if (isConstant()) {
         reportConstantError();
      } else {
         setBigInteger(asBigInteger().xor(obj.asBigInteger()));
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand bitwiseNot() {
      if (isConstant()) {
         reportConstantError();
      } else {
         // BigInteger.not follows two's complement, so 5 becomes -6.
         setBigInteger(asBigInteger().not());
      }
      return this;
   }
   
   
   @Override public com.velritix.basiccore.data.Operand absValue() {
      // Unlike the assign operators, these functions build a new result and leave this value
      // untouched.
      return new BigDecimalNumber(true, value.abs(), machine);
   }
   
   
   @Override public com.velritix.basiccore.data.Operand expValue() {
      return new BigDecimalNumber(true, BigMath.exp(value, BigMath.getPrecision()), machine);
   }
   
   
   @Override public com.velritix.basiccore.data.Operand sin() {
      // The argument passes through the inherited toRadiansDecimal before BigMath.sin.
      return new BigDecimalNumber(true, BigMath.sin(toRadiansDecimal(value), BigMath.getPrecision()), machine);
   }
   
   
   @Override public com.velritix.basiccore.data.Operand cos() {
      return new BigDecimalNumber(true, BigMath.cos(toRadiansDecimal(value), BigMath.getPrecision()), machine);
   }
   
   
   @Override public com.velritix.basiccore.data.Operand tan() {
      return new BigDecimalNumber(true, BigMath.tan(toRadiansDecimal(value), BigMath.getPrecision()), machine);
   }
   
   
   @Override public int signum() {
      return value.signum();
   }
   
   
   @Override public com.velritix.basiccore.data.Operand negateValue() {
      if (isConstant()) {
         reportConstantError();
      } else {
         // Negation changes this instance in place, unlike absValue.
         value = value.negate();
      }
      return this;
   }
   
   
   // A higher-ranked operand converts this value to its own type before comparing
   @Override public int compareTo2(com.velritix.basiccore.data.Operand b) {
      if (b.getArity() > getArity()) {
         return b.applyTo(this).compareTo2(b);
      } else {
         // BigDecimal.compareTo ignores scale, so 2.0 and 2 compare as 0.
         return value.compareTo(b.asBigDecimal());
      }
   }
   
   
   @Override public com.velritix.basiccore.data.Operand withOperand(com.velritix.basiccore.data.Operand input) {
      return setBigDecimal(input.asBigDecimal());
   }
   
   
   @Override public com.velritix.basiccore.data.Operand applyTo(com.velritix.basiccore.data.Operand vector) {
      if (vector.isScalar()) {
         // A scalar is copied into a new BigDecimalNumber; anything else fills a new
         // BigDecimalArray of the same dimensions.
         return new BigDecimalNumber(false, vector.asBigDecimal(), machine);
      } else {
         return new BigDecimalArray(false, vector.getDims(), machine).withOperand(vector);
      }
   }
   
   
// INPUT/OUTPUT OPERATIONS ================================================================================================
   
   @Override public StringBuilder appendTo(StringBuilder code) {
      // A tab separates this entry from earlier ones only when the builder already holds text; the
      // opcode and value follow, separated by a tab.
      if (code.length() > 0) code.append('\t');
      DataStream.appendInt(code, getOpcode());
      code.append('\t');
      DataStream.appendBigDecimal(code, value);
      return code;
   }
   
   
   
   @Override public void visit(DataStream instructions) {
      // The opcode is read before the value, matching the order appendTo writes; on a mismatch the
      // value is kept and the load error names the expected and found opcodes.
      int opcode = instructions.readInt();
      if (opcode == getOpcode()) {
         value = instructions.readBigDecimal();
      } else {
         machine.loadError(R.string.ERR_LOADCODE_TYPE_MISSMATCH, machine.getLine(), machine.messages.expectingFoundOpcode(getOpcode(), opcode));
      }
   }

}
