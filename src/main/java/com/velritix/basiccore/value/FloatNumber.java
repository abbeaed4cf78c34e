/*
 * Holds one mutable single-precision float for the interpreter and converts it to and from other
 * numeric kinds. Out-of-range conversions report underflow or overflow through inherited report
 * methods and fall back to zero or leave the value unchanged. Every setter first checks
 * isConstant(). Compound arithmetic stores its result through machine.roundFloat. Bitwise and
 * shift operations go through asLong and setLong, so they act on the truncated integer part.
 * appendTo and visit form a text round trip of opcode followed by the float.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;

public class FloatNumber extends com.velritix.basiccore.data.value.Value {

   /**
    * Bounds come from Float.toString(Float.MAX_VALUE), the shortest decimal that reads back as
    * that float, not its exact binary value; the integer pair is the same number truncated for
    * comparing BigInteger input.
    */
   static final BigInteger minIntegerBound = new BigDecimal(Float.toString(-Float.MAX_VALUE)).toBigInteger();
   static final BigInteger maxIntegerBound = new BigDecimal(Float.toString(Float.MAX_VALUE)).toBigInteger();
   static final BigDecimal minDecimalBound = new BigDecimal(Float.toString(-Float.MAX_VALUE));
   static final BigDecimal maxDecimalBound = new BigDecimal(Float.toString(Float.MAX_VALUE));

   /**
    * Changed only by the setters and compound operators below, each of which refuses when the
    * operand is constant.
    */
   private float value;

   public FloatNumber(boolean temp, float value, Interpreter vm) {
      super(temp, vm);
      this.value = value;
   }

   @Override
   public int getOpcode() {
      // Type tag written by appendTo and checked by visit; also passed as the error code by the
      // setters that report range errors.
      return 1019;
   }

   @Override
   public int getArity() {
      // compareTo2 treats an operand with a larger arity as the wider type and compares in that
      // type instead.
      return 7;
   }

   @Override
   public boolean isUnit() {
      // True for both 1.0f and -1.0f.
      return Math.abs(value) == 1.0f;
   }

   @Override
   public boolean isFloat() {
      return true;
   }

   @Override
   public boolean asBoolean() {
      // NaN compares unequal to zero, so NaN counts as true.
      return value != 0.0f;
   }

   @Override
   public byte asByte() {
      // Accepts the unsigned range too, so values wrap: 200.7f truncates to 200, masks to 0xC8 and
      // becomes byte -56. NaN fails every comparison and is reported as overflow.
      if (value >= -128 && value <= 255)
         return (byte) ((int) value & 0xFF);
      else if (value < -128)
         reportFloatUnderflow(value, 1015);
       else
         reportFloatOverflow(value, 1015);
      return 0;
   }

   @Override
   public char asChar() {
      // The cast truncates toward zero; -0.5f still fails the lower check and is reported as
      // underflow.
      if (value >= 0 && value <= 65535)
         return (char) value;
      else if (value < 0)
         reportFloatUnderflow(value, 1016);
       else
         reportFloatOverflow(value, 1016);
      return 0;
   }

   @Override
   public int asInt() {
      // Accepts signed and unsigned 32-bit range and keeps the low 32 bits: 3.0e9f becomes long
      // 3000000000, which reinterprets as int -1294967296.
      if (value >= - 2147483648 && value <= 4294967295L)
         return (int) ((long) value & 0xFFFFFFFFL);
      else if (value < -2147483648)
         reportFloatUnderflow(value, 1017);
       else
         reportFloatOverflow(value, 1017);
      return 0;
   }
   
   @Override
   public long asLong() {
      // Uses the exact binary value of the float, not its decimal text, then masks to 64 bits:
      // 9223372036854775808f is in the unsigned range and comes back as Long.MIN_VALUE.
      BigDecimal bigDecimal = new BigDecimal(value);
      if (bigDecimal.compareTo(LongValue.minLongDecimal) >= 0 && bigDecimal.compareTo(LongValue.maxUnsignedLongDecimal) <= 0)
         return new BigDecimal(value).toBigInteger().and(LongValue.unsignedLongMaxValue).longValue();
      else if (bigDecimal.compareTo(LongValue.minLongDecimal) < 0)
         reportFloatUnderflow(value, 1018);
       else
         reportFloatOverflow(value, 1018);
      return 0L;
   }

   @Override
   public float asFloat() {
      return value;
   }

   @Override
   public double asDouble() {
      // Widening float to double is exact.
      return value;
   }

   @Override
   public BigInteger asBigInteger() {
      // NaN is not below zero, so it is reported as overflow.
      if (Float.isNaN(value) || Float.isInfinite(value)) {
         if (value < 0.0f)
            reportDoubleUnderflow(value, 1020);
         else
            reportDoubleOverflow(value, 1020);
         return BigInteger.ZERO;
      }
      // Goes through the decimal text, so the result follows the printed value and truncates
      // toward zero: -2.7f gives -2.
      return new BigDecimal(Float.toString(value)).toBigInteger();
   }

   @Override
   public BigDecimal asBigDecimal() {
      if (Float.isNaN(value) || Float.isInfinite(value)) {
         if (value < 0.0f)
            reportDoubleUnderflow(value, 1021);
         else
            reportDoubleOverflow(value, 1021);
         return BigDecimal.ZERO;
      }
      // Built from Float.toString, so 0.1f becomes exactly 0.1 rather than its longer binary
      // expansion.
      return new BigDecimal(Float.toString(value));
   }

   @Override
   public String asString() {
      return formatNumber(value);
   }

   @Override
   public Operand setBoolean(boolean value) {
      // A constant keeps its value and only the error is reported; every setter returns this
      // either way so calls can be chained.
      if (isConstant())
         reportConstantError();
      else
         this.value = value ? 1.0f : 0.0f;
      return this;
   }

   @Override
   public Operand setByte(byte value) {
      if (isConstant())
         reportConstantError();
      else
         this.value = value;
      return this;
   }

   @Override
   public Operand setChar(char value) {
      if (isConstant())
         reportConstantError();
      else
         this.value = value;
      return this;
   }

   @Override
   public Operand setInt(int value) {
      if (isConstant())
         reportConstantError();
      else
         this.value = value;
      return this;
   }

   @Override
   public Operand setLong(long value) {
      if (isConstant())
         reportConstantError();
      else
         this.value = value;
      return this;
   }

   @Override
   public Operand setFloat(float value) {
      if (isConstant())
         reportConstantError();
      else
         this.value = value;
      return this;
   }

   @Override
   public Operand setDouble(double value) {
      if (isConstant())
         reportConstantError();
      else if (value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE)
         this.value = (float)value;
      else if (value < -Float.MAX_VALUE)
         reportDoubleUnderflow(value, getOpcode());
       else
         reportDoubleOverflow(value, getOpcode());
      return this;
   }

   @Override
   public Operand setBigInteger(BigInteger value) {
      if (isConstant())
         reportConstantError();
      else if (value.compareTo(minIntegerBound) >= 0 && value.compareTo(maxIntegerBound) <= 0)
         this.value = value.floatValue();
      else if (value.compareTo(minIntegerBound) < 0)
         reportBigIntegerUnderflow(value, getOpcode());
       else
         reportBigIntegerOverflow(value, getOpcode());
      return this;
   }

   @Override
   public Operand setBigDecimal(BigDecimal value) {
      if (isConstant())
         reportConstantError();
      else if (value.compareTo(minDecimalBound) >= 0 && value.compareTo(maxDecimalBound) <= 0)
         this.value = value.floatValue();
      else if (value.compareTo(minDecimalBound) < 0)
         reportBigDecimalUnderflow(value, getOpcode());
       else
         reportBigDecimalOverflow(value, getOpcode());
      return this;
   }

   @Override
   public  Operand setReference(Complex value) {
      if (isConstant())
         reportConstantError();
      else if (value.getImag() != 0.0)
         machine.raiseErrorWith(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
      else if (value.getReal() >= -Float.MAX_VALUE && value.getReal() <= Float.MAX_VALUE)
         this.value = (float)value.getReal();
      else if (value.getReal() < -Float.MAX_VALUE)
         reportFractionUnderflow(value, getOpcode());
       else
         reportFractionOverflow(value, getOpcode());
      return this;
   }

   @Override
   public Operand setString(String value) {
      if (isConstant())
         reportConstantError();
      else {
         BigDecimal bigDecimal;
         try {
            // Any parse failure is reported and leaves the value unchanged.
            bigDecimal = BigMath.parse(value);
         } catch (Exception e) {
            machine.reportError(R.string.ERR_INVALIDNUMERICFORMAT, value);
            return this;
         }
         if (bigDecimal.compareTo(minDecimalBound) >= 0 && bigDecimal.compareTo(maxDecimalBound) <= 0)
            this.value = bigDecimal.floatValue();
         else if (bigDecimal.compareTo(minDecimalBound) < 0)
            reportBigDecimalUnderflow(bigDecimal, 1019);
          else
            reportBigDecimalOverflow(bigDecimal, 1019);
      }
      return this;
   }

   @Override
   public Operand assignValue(Operand op) {   // a = b
      // The source operand converts itself through its own asFloat, with that type's range checks.
      return setFloat(op.asFloat());
   }

   @Override
   public Operand incrementValue() {   // a += 1
      if (isConstant())
         reportConstantError();
      else
         value++;
      return this;
   }

   @Override
   public Operand decrementValue() {   // a -= 1
      if (isConstant())
         reportConstantError();
      else
         value--;
      return this;
   }

   @Override
   public Operand addAssign(Operand op) {   // a += b
      if (isConstant())
         reportConstantError();
      else
         value = machine.roundFloat(value + op.asFloat());
      return this;
   }

   @Override
   public Operand subtractAssign(Operand op) {   // a -= b
      if (isConstant())
         reportConstantError();
      else
         value = machine.roundFloat(value - op.asFloat());
      return this;
   }

   @Override
   public Operand multiplyAssign(Operand op) {   // a *= b
       if (isConstant())
          reportConstantError();
       else
          value = machine.roundFloat(value * op.asFloat());
       return this;
   }

   @Override
   public Operand divideAssign(Operand op) {   // a /= b
      if (isConstant())
         reportConstantError();
      else {
         float divisor = op.asFloat();
         // -0.0f also equals 0.0f, so both zero signs raise the error and leave the value
         // unchanged.
         if (divisor == 0.0f)
            machine.raiseError(R.string.ERR_DIVIDEBYZERO);
          else
             value = machine.roundFloat(value / divisor);
      }
      return this;
   }

   @Override
   public Operand remainderAssign(Operand op) {   // a %= b
      if (isConstant())
         reportConstantError();
      else
         value = value % op.asFloat();
      return this;
   }

   @Override
   public Operand modAssign(Operand op) {   // a %= b, shifted by b when the remainder is negative
      if (isConstant())
         reportConstantError();
      else {
         float op2 = op.asFloat();
         value = value % op2;
         // A negative remainder is moved up by the divisor: -7 mod 3 gives -1 + 3 = 2.
         value = (value < 0.0f) ? value + op2 : value;
      }
      return this;
   }

   @Override
   public Operand powerAssign(Operand op) {
      if (isConstant())
         reportConstantError();
      else
         return setDouble(Math.pow(asDouble(), op.asDouble()));
      return this;
   }

   @Override
   public Operand logicalNot() {
      if (isConstant())
         reportConstantError();
      else
         value = (value == 0.0f) ? 1.0f : 0.0f;
      return this;
   }

   @Override
   public Operand andAssign(Operand op) {
      if (isConstant())
         reportConstantError();
      else
         setLong(asLong() & op.asLong());
      return this;
   }

   @Override
   public Operand orAssign(Operand op) {
      if (isConstant())
         reportConstantError();
      else
         setLong(asLong() | op.asLong());
      return this;
   }

   @Override
   public Operand xorAssign(Operand op) {
      if (isConstant())
         reportConstantError();
      else
         setLong(asLong() ^ op.asLong());
      return this;
   }

   @Override
   public Operand bitwiseNot() {
      if (isConstant())
         reportConstantError();
      else
         value = ~asLong();
      return this;
   }

   @Override
   public Operand shiftLeftAssign(Operand op) {
      // The shift count comes from asByte, and Java uses only its low six bits for a long shift;
      // 3.0f shifted by 2 gives 12.0f. The constant check happens inside setLong.
      setLong(asLong() << op.asByte());
      return this;
   }

   @Override
   public Operand shiftRightAssign(Operand op) {
      setLong(asLong() >> op.asByte());
      return this;
   }

   @Override
   public Operand unsignedShiftRightAssign(Operand op) {
      setLong(asLong() >>> op.asByte());
      return this;
   }

   @Override
   public Operand absValue() {   // abs(a)
      // The result is written into the operand returned by resolveSelf() and that operand is
      // returned, not this directly.
      Operand resolveSelf = resolveSelf();
      resolveSelf.setFloat(Math.abs(value));
      return resolveSelf;
   }

   @Override
   public Operand expValue() {   // exp(a)
      Operand resolveSelf = resolveSelf();
      // exp runs in double and setDouble range-checks it, so exp(89), about 4.49e38, is reported
      // as overflow.
      resolveSelf.setDouble(Math.exp(value));
      return resolveSelf;
   }

   @Override
   public Operand sin() {
      Operand resolveSelf = resolveSelf();
      // The value passes through toRadians before Math.sin, and the double result is stored
      // through setDouble.
      resolveSelf.setDouble(Math.sin(toRadians(value)));
      return resolveSelf;
   }

   @Override
   public Operand cos() {
      Operand resolveSelf = resolveSelf();
      resolveSelf.setDouble(Math.cos(toRadians(value)));
      return resolveSelf;
   }

   @Override
   public Operand tan() {
      Operand resolveSelf = resolveSelf();
      resolveSelf.setDouble(Math.tan(toRadians(value)));
      return resolveSelf;
   }

   @Override
   public int signum() {
      // NaN and -0.0f both return 0.
      if (value > 0.0f)
         return 1;
      else if (value < 0.0f)
         return -1;
      return 0;
   }

   @Override
   public Operand negateValue() {   // a = -a
      if (isConstant())
         reportConstantError();
      else
         value = -value;
      return this;
   }

   @Override
   public int compareTo2(Operand op) {   // compare a with b, via the wider type if b is wider
      if (op.getArity() > getArity())
         return op.applyTo(this).compareTo2(op);
      // Sign of the difference decides the order; a NaN on either side gives 0, so NaN compares as
      // equal.
      float check = value - op.asFloat();
      if (check > 0.0f)
         return 1;
      else if (check < 0.0f)
         return -1;
      return 0;
   }

   @Override
   public Operand withOperand(Operand op) {   // a = b
      return setFloat(op.asFloat());
   }

   @Override
   public Operand applyTo(Operand op) {  // op converted to a value of this type or a wider one
      // A scalar becomes a fresh non-temporary float; anything else becomes a float matrix with
      // the same dimensions, filled through withOperand.
      if (op.isScalar())
         return new FloatNumber(false, op.asFloat(), machine);
      return new FloatMatrix(false, op.getDims(), machine).withOperand(op);
   }

   @Override
   public StringBuilder appendTo(StringBuilder sb) {
      // A tab is added only when something is already written, so the first entry starts the text
      // without one.
      if (sb.length() > 0)
         sb.append('\t');
      DataStream.writeInt(sb, getOpcode());
      sb.append('\t');
      DataStream.writeFloat(sb, value);
      return sb;
   }

   @Override
   public void visit(DataStream ds)  {
      // Reads in the same order appendTo writes; on a tag mismatch the error names the expected
      // and found opcodes and the float is not read.
      int opcode = ds.readInt();
      if (opcode != getOpcode())
         machine.loadError(R.string.ERR_LOADCODE_TYPE_MISSMATCH, machine.getLine(), machine.opcodeNames.expectingFoundOpcode(getOpcode(), opcode));
      else
         value = ds.readFloat();
   }

}
