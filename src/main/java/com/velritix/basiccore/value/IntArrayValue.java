/*
 * Stores a constant or mutable array of 32-bit ints for the interpreter and implements the Operand
 * element accessors, setters and in-place operators over one flat backing array. containsAll
 * checks the requested dimensions with matchesIntArray and allocates a zeroed array, so it must
 * succeed before any element access; the second constructor always calls it, the first only when
 * auto-initialisation is on, and visit calls it when loading. Getters widen or range-check each
 * int, while the long, float, double and complex setters accept values up to the unsigned 32-bit
 * maximum and keep the low 32 bits. Whole-array operators take either a scalar, applied to every
 * element, or an operand for which sameAs holds, applied element by element.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

public class IntArrayValue extends DimensionedArray {
  /**
   * Elements in flat order, indexed by the loc argument of every *At method; allocated by
   * containsAll, replaced by visit, and handed out as is by asIntArray.
   */
  private int[] values;
  
  public IntArrayValue(boolean constant, Interpreter m) {
    super(constant, m);
    // With auto-initialisation the array starts with dimensions {1}; without it, values stays
    // unallocated until containsAll or visit runs.
    if(m.isAutoInitVariables())
      containsAll(new int[]{1});
  }
  
  public IntArrayValue(boolean constant, int[] ranks, Interpreter m) {
    super(constant, m);
    containsAll(ranks);
  }
  
  @Override
  public boolean isUnit() {
    // Math.abs(Integer.MIN_VALUE) is still negative, so that element never counts as a unit.
    return Math.abs(values[getCount()]) == 1;
  }

  @Override
  public int[] asIntArray() {
    // Returns the backing array itself, so a caller's writes change this operand and bypass the
    // constant check.
    return values;
  }

  @Override
  public int getOpcode() {
    return 1026;
  }
  
  @Override
  public int getArity() {
    return 4;
  }

  @Override
  public boolean isInt() {
    return true;
  }

  @Override
  public boolean containsAll(int[] ranks) {
    if(!matchesIntArray(ranks))
      return false;
    values = new int[getRank()];
    return true;
  }

  @Override
  public boolean boolAt(int loc) {
    return values[loc] != 0;
  }

  @Override
  public byte byteAt(int loc) {
    int v = values[loc];
    // Accepts both signed and unsigned byte ranges, so 200 is returned as (byte) 200 = -56;
    // anything else is reported and 0 is returned.
    if(v >= -128 && v <= 255)
      return (byte) v;
    if(v < -128)
      reportIntUnderflow(v, 1015);
    else
      reportIntOverflow(v, 1015);
    return 0;
  }

  @Override
  public char charAt2(int loc) {
    int v = values[loc];
    // Only 0..65535 fits a char; -1 is reported as underflow and 70000 as overflow, both returning
    // '\0'.
    if(v >= 0 && v <= 65535)
      return (char) v;
    if(v < 0)
      reportIntUnderflow(v, 1016);
    else
      reportIntOverflow(v, 1016);
    return '\0';
  }

  @Override
  public int intAt(int loc) {
    return values[loc];
  }

  @Override
  public long longAt(int loc) {
    return values[loc];
  }

  @Override
  public float floatAt(int loc) {
    return values[loc];
  }

  @Override
  public double doubleAt(int loc) {
    return values[loc];
  }

  @Override
  public BigInteger bigIntegerAt(int loc) {
    // Goes through the decimal string so the BigInteger and BigDecimal hold exactly the stored
    // int.
    return new BigInteger(Integer.toString(values[loc]));
  }

  @Override
  public BigDecimal bigDecimalAt(int loc) {
    return new BigDecimal(Integer.toString(values[loc]));
  }

  @Override
  public String stringAt(int loc) {
    return Integer.toString(values[loc]);
  }

  @Override
  public Operand setBooleanAt(int loc, boolean v) {
    // Booleans are stored as 1 or 0, matching boolAt's test of nonzero.
    if(isConstant())
      reportConstantError();
    else
      values[loc] = v ? 1 : 0;
    return this;
  }

  @Override
  public Operand setByteAt(int loc, byte v) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] = v;
    return this;
  }

  @Override
  public Operand setCharAt(int loc, char v) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] = (int) v;
    return this;
  }

  @Override
  public Operand setIntAt(int loc, int v) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] = v;
    return this;
  }

  @Override
  public Operand setLongAt(int loc, long v) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }
    // The accepted range runs from the signed minimum to the unsigned maximum; the mask keeps the
    // low 32 bits, so 4294967295 is stored as -1 and 3000000000 as -1294967296. Values outside are
    // reported with this class's opcode and the element is left unchanged.
    if(v >= -2147483648L && v <= 4294967295L) {
      values[loc] = (int) (v & 0x00000000FFFFFFFFL);
      return this;
    }    
    if(v < -2147483648L)
      reportLongUnderflow(v, getOpcode());
    else
      reportLongOverflow(v, getOpcode());
    return this;
  }

  @Override
  public Operand setFloatAt(int loc, float v) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }
    // The (long) cast drops the fraction toward zero and the (int) cast keeps the low 32 bits, so
    // 3.0E9F is stored as -1294967296 and -2.7F as -2.
    if(v >= -2.1474836E9F && v <= 4.2949673E9F) {
      values[loc] = (int) (((long) v & 0xFFFFFFFF));
      return this;
    }    
    if(v < -2.1474836E9F)
      reportFloatUnderflow(v, getOpcode());
    else
      reportFloatOverflow(v, getOpcode());
    return this;
  }

  @Override
  public Operand setDoubleAt(int loc, double v) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }
    // Same conversion as setFloatAt: 2.9 becomes 2, and 2147483648.0 wraps to -2147483648; values
    // outside the range leave the element unchanged after the report.
    if(v >= -2.147483648E9 && v <= 4.294967295E9) {
      values[loc] = (int) (((long) v & 0xFFFFFFFF));
      return this;
    }    
    if(v < -2.147483648E9)
      reportDoubleUnderflow(v, getOpcode());
    else
      reportDoubleOverflow(v, getOpcode());
    return this;
  }


  @Override
  public Operand setBigIntegerAt(int index, BigInteger value) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }
    // Bounds come from IntegerValue; a value inside them is masked with
    // IntegerValue.unsignedIntMask and narrowed by intValue, which keeps the low 32 bits.
    if(value.compareTo(IntegerValue.minBigInt) >= 0 && value.compareTo(IntegerValue.maxBigInt) <= 0) {
      values[index] = value.and(IntegerValue.unsignedIntMask).intValue();
      return this;
    }
    if(value.compareTo(IntegerValue.minBigInt) < 0)
      reportBigIntegerUnderflow(value, getOpcode());
    else
      reportBigIntegerOverflow(value, getOpcode());
    return this;
  }

  @Override
  public Operand setBigDecimalAt(int index, BigDecimal value) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }
    if(value.compareTo(IntegerValue.minBigDecimal) >= 0 && value.compareTo(IntegerValue.maxBigDecimal) <= 0) {
      // toBigInteger drops any fraction before masking, so 12.9 is stored as 12.
      values[index] = value.toBigInteger().and(IntegerValue.unsignedIntMask).intValue();
      return this;
    }
    if(value.compareTo(IntegerValue.minBigDecimal) < 0)
      reportBigDecimalUnderflow(value, getOpcode());
    else
      reportBigDecimalOverflow(value, getOpcode());
    return this;
  }

  @Override
  public Operand setReferenceAt(int loc, Complex v) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }
    // Only a purely real number can be stored; a nonzero imaginary part is reported with this
    // array's text and nothing is written.
    if(v.getImag() != 0) {
      machine.errorWithDetail(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
      return this;
    }
    if(v.getReal() >= -2.147483648E9 && v.getReal() <= 4.294967295E9) {
      values[loc] = (int) (((long) v.getReal() & 0xFFFFFFFF));
      return this;
    }
    if(v.getReal() < -2.147483648E9)
      reportFractionUnderflow(v, getOpcode());
    else
      reportFractionOverflow(v, getOpcode());
    return this;
  }
  
  @Override
  public Operand assignValueAt(int index, Operand value) {
    // Routing through setIntAt keeps the constant check; the operand is narrowed by its own asInt.
    return setIntAt(index, value.asInt());
  }

  @Override
  public Operand setStringAt(int loc, String s) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }
    // A string that BigMath.toWholeBigInteger cannot parse leaves the element unchanged and
    // reports nothing.
    BigInteger i = null;    
    try {  
      i = BigMath.toWholeBigInteger(s); 
    }    
    catch (Exception ee) {
      return this;
    }
    // Unlike the numeric setters there is no mask here; intValue alone keeps the low 32 bits of an
    // in-range value.
    if(i.compareTo(IntegerValue.minBigInt) >= 0 && i.compareTo(IntegerValue.maxBigInt) <= 0) {
      values[loc] = i.intValue();
      return this;
    }
    if(i.compareTo(IntegerValue.minBigInt) < 0)
      reportBigIntegerUnderflow(i, 1017);
    else
      reportBigIntegerOverflow(i, 1017);
    return this;
  }

  @Override
  public Operand assignValue(Operand right) {
    if(isConstant())
      reportConstantError();
    else if(right.isScalar()) {
      // A scalar is read once and copied into every element.
      int value = right.asInt();
      for(int i = 0; i < values.length; i++)
        values[i] = value;
    }
    else {
      // A differently shaped operand makes this array reallocate to its dimensions, zeroed, before
      // the element-by-element copy.
      if(!sameAs(right)) 
        containsAll(right.getDims());        
      for(int i = 0; i < values.length; i++)
        values[i] = right.intAt(i);
    }
    return this;
  }

  @Override
  public Operand incrementValue() {
    if(isConstant()) {
      reportConstantError();
      return this;
    }
    for(int i = 0; i < values.length; i++)
      values[i] += 1;
    return this;
  }

  @Override
  public Operand incrementValueAt(int loc) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] += 1;
    return this;
  }
  
  @Override
  public Operand decrementValue() {
    if(isConstant())
      reportConstantError();
    else
      for(int i = 0; i < values.length; i++)
        values[i]--;
    return this;
  }

  @Override
  public Operand decrementValueAt(int loc) {
    if(isConstant())
      reportConstantError();
    else
      values[loc]--;
    return this;
  }

  @Override
  public Operand addAssign(Operand right) {
    if(isConstant())
      reportConstantError();
    else if(right.isScalar()) {
      int value = right.asInt();
      for(int i = 0; i < values.length; i++)
        values[i] += value;
    }
    else {      
      // Mismatched shapes are reported and leave every element untouched.
      if(!sameAs(right))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);      
      else {
        for(int i = 0; i < values.length; i++)
          values[i] += right.intAt(i);
      }
    }    
    return this;
  }

  @Override
  public Operand addAssignAt(int loc, Operand v) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] += v.asInt();
    return this;
  }

  @Override
  public Operand subtractAssign(Operand v) {
    if(isConstant())
      reportConstantError();
    else if(v.isScalar()) {
      int i = v.asInt();
      for(int j = 0; j < values.length; j++)
        values[j] -= i;
    }
    else {
      if(!sameAs(v))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else {
        for(int i = 0; i < values.length; i++)
          values[i] -= v.intAt(i);
      }
    }
    return this;
  }

  @Override
  public Operand subtractAssignAt(int loc, Operand v) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] -= v.asInt();
    return this;
  }

  @Override
  public Operand multiplyAssign(Operand v) {
    if(isConstant())
      reportConstantError();
    else if(v.isScalar()) {
      int i = v.asInt();
      for(int j = 0; j < values.length; j++)
        values[j] *= i;
    }
    else {
      if(!sameAs(v))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else {
        for(int i = 0; i < values.length; i++)
          values[i] *= v.intAt(i);
      }
    }
    return this;
  }

  @Override
  public Operand multiplyAssignAt(int loc, Operand v) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] *= v.asInt();
    return this;
  }

  @Override
  public Operand divideAssign(Operand v) {
    if(isConstant())
      reportConstantError();
    else if(v.isScalar()) {
      int i = v.asInt();
      // A zero scalar divisor is caught before any element changes.
      if(i == 0) {
        machine.error(R.string.ERR_DIVIDEBYZERO);
        return this;
      }
      // Integer division truncates toward zero: -7 / 2 gives -3.
      for(int j = 0; j < values.length; j++)
        values[j] /= i;
    }
    else {
      if(!sameAs(v))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else {
        int i;
        for(int j = 0; j < values.length; j++) {
          i = v.intAt(j);
          // Divisors are checked one at a time, so elements before the first zero divisor are
          // already divided when the error is raised.
          if(i == 0) {
            machine.error(R.string.ERR_DIVIDEBYZERO);
            return this;
          }
          values[j] /= i;
        }
      }
    }
    return this;
  }

  @Override
  public Operand divideAssignAt(int loc, Operand v) {
    if(isConstant())
      reportConstantError();
    else {
      int i = v.asInt();
      if(i == 0)
        machine.error(R.string.ERR_DIVIDEBYZERO);
      else
        values[loc] /= i;
    }
    return this;
  }

  @Override
  public Operand remainderAssign(Operand v) {
    if(isConstant())
      reportConstantError();
    else if(v.isScalar()) {
      int i = v.asInt();
      if(i == 0) {
        machine.error(R.string.ERR_DIVIDEBYZERO);
        return this;
      }
      // Java's % takes the sign of the dividend: -7 % 3 gives -1.
      for(int j = 0; j < values.length; j++)
        values[j] %= i;
    }
    else {
      if(!sameAs(v))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else {
        for(int i = 0; i < values.length; i++) {
          if(v.intAt(i) == 0) {
            machine.error(R.string.ERR_DIVIDEBYZERO);
            return this;
          }
          values[i] %= v.intAt(i);
        }
      }
    }
    return this;
  }

  @Override
  public Operand remainderAssignAt(int loc, Operand v) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] %= v.asInt();
    return this;
  }

  @Override
  public Operand modAssign(Operand x) {
    if(isConstant())
      reportConstantError();
    else if(x.isScalar()) {
      int v = x.asInt();
      if(v == 0) {
        machine.error(R.string.ERR_DIVIDEBYZERO);
        return this;
      }
      int i;      
      for(int j = 0; j < values.length; j++) {
        i = values[j] % v;
        // Adding the divisor back to a negative remainder gives a non-negative result for a
        // positive divisor: -7 mod 3 is -1 + 3 = 2.
        values[j] = i < 0 ? i + v : i;
      }
    }
    else {
      if(!sameAs(x))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else {
        int v;
        int i;      
        for(int j = 0; j < values.length; j++) {
          v = x.intAt(j);
          if(v == 0) {
            machine.error(R.string.ERR_DIVIDEBYZERO);
            return this;
          }
          i = values[j] % v;
          values[j] = i < 0 ? i + v : i;
        }
      }
    }
    return this;
  }

  @Override
  public Operand modAssignAt(int loc, Operand v) {
    if(isConstant())
      reportConstantError();
    else {
      int c = v.asInt();
      // Same adjustment as modAssign, applied to one element.
      int i = values[loc] % c;
      values[loc] = i < 0 ? i + c : i;
    }
    return this;
  }

  @Override
  public Operand powerAssign(Operand v) {
    // No direct constant check here; each write goes through setDoubleAt, which reports it. The
    // power is computed in double and truncated on storage, so 2 raised to 0.5 stores 1.
    if(v.isScalar()) {
      double power = v.asDouble();
      for(int i = 0; i < values.length; i++) 
        setDoubleAt(i, Math.pow(doubleAt(i), power));
    }
    else if(!sameAs(v))
      machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
    else {
      for(int i = 0; i < values.length; i++)  
        setDoubleAt(i, Math.pow(doubleAt(i), v.doubleAt(i)));
    }
    return this;  
  }

  @Override
  public Operand powerAssignAt(int loc, Operand v) {
    setDoubleAt(loc, Math.pow(doubleAt(loc), v.asDouble()));
    return this;
  }

  @Override
  public Operand logicalNot() {
    if(isConstant())
      reportConstantError();
    else
      for(int i = 0; i < values.length; i++) 
        values[i] = values[i] == 0 ? 1 : 0;
    return this;
  }

  @Override
  public Operand logicalNotAt(int loc) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] = values[loc] == 0 ? 1 : 0;
    return this;
  }

  @Override
  public Operand andAssign(Operand v) {
    if(isConstant())
      reportConstantError();
    else if(v.isScalar()) {
      int i = v.asInt();
      for(int j = 0; j < values.length; j++)
        values[j] &= i;
    }
    else {
      if(!sameAs(v))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else {
        for(int i = 0; i < values.length; i++)
          values[i] &= v.intAt(i);
      }
    }
    return this;
  }

  @Override
  public Operand andAssignAt(int loc, Operand v) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] &= v.asInt();
    return this;
  }

  @Override
  public Operand orAssign(Operand v) {
    if(isConstant())
      reportConstantError();
    else if(v.isScalar()) {
      for(int i = 0; i < values.length; i++)
        values[i] |= v.asInt();
    }
    else {
      if(!sameAs(v))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else {
        for(int i = 0; i < values.length; i++)
          values[i] |= v.intAt(i);
      }
    }
    return this;
  }

  @Override
  public Operand orAssignAt(int loc, Operand v) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] |= v.asInt();
    return this;
  }

  @Override
  public Operand xorAssign(Operand v) {
    if(isConstant())
      reportConstantError();
    else if(v.isScalar()) {
      for(int i = 0; i < values.length; i++)
        values[i] ^= v.asInt();
    }
    else {
      if(!sameAs(v))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else {
        for(int i = 0; i < values.length; i++)
          values[i] ^= v.intAt(i);
      }
    }
    return this;
  }

  @Override
  public Operand xorAssignAt(int loc, Operand v) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] ^= v.asInt();
    return this;
  }

  @Override
  public Operand bitwiseNot() {
    if(isConstant())
      reportConstantError();
    else
      for(int i = 0; i < values.length; i++)
        values[i] = ~values[i];
    return this;
  }

  @Override
  public Operand bitwiseNotAt(int loc) {
    if(isConstant())
      reportConstantError();
    else
      values[loc] = ~values[loc];
    return this;
  }

  @Override
  public Operand shiftLeftAssign(Operand v) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }
    if(v == null)
      machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
    else if(v.isScalar()) {
      // Java uses only the low five bits of an int shift count, so a count of 33 shifts by 1.
      byte x = v.asByte();
      for(int i = 0; i < values.length; i++)
        values[i] <<= x;
    }
    else {
      if(!sameAs(v))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else
        for(int i = 0; i < values.length; i++)
          values[i] <<= v.byteAt(i);
    }
    return this;
  }

  @Override
  public Operand shiftLeftAssignAt(int loc, Operand v) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }  
    values[loc] <<= v.asByte(); 
    return this;
  }

  @Override
  public Operand shiftRightAssign(Operand v) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }  
    if(v == null)
      machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
    else if(v.isScalar()) {
      // The loop bound is getRank(), the length containsAll allocates. >> keeps the sign: -8 >> 1
      // gives -4.
      for(int i = 0, j = getRank(); i < j; i++)
        values[i] >>= v.asByte();
    }
    else {
      if(!sameAs(v))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else
        for(int i = 0, j = getRank(); i < j; i++)
          values[i] >>= v.byteAt(i);
    }
    return this;
  }

  @Override
  public Operand shiftRightAssignAt(int loc, Operand v) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }  
    values[loc] >>= v.asByte(); 
    return this;
  }

  @Override
  public Operand unsignedShiftRightAssign(Operand v) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }  
    if(v == null)
      machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
    else if(v.isScalar()) {
      // >>> fills with zeros: -8 >>> 28 gives 15.
      for(int i = 0, j = getRank(); i < j; i++)
        values[i] >>>= v.asByte();
    }
    else {
      if(!sameAs(v))
        machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
      else
        for(int i = 0, j = getRank(); i < j; i++)
          values[i] >>>= v.byteAt(i);
    }
    return this;
  }

  @Override
  public Operand unsignedShiftRightAssignAt(int loc, Operand v) {
    if(isConstant()) {
      reportConstantError();
      return this;
    }  
    values[loc] >>>= v.asByte(); 
    return this;
  }

  @Override
  public Operand absValue() {
    // Builds a new mutable array of the same dimensions and leaves this one unchanged;
    // Math.abs(Integer.MIN_VALUE) stays Integer.MIN_VALUE.
    Operand res = new IntArrayValue(false, getDims(), machine);
    for(int i = 0; i < values.length; i++)
      res.setIntAt(i, Math.abs(values[i]));
    return res;
  }
  
  @Override
  public Operand absValueAt(int i) {
    return new IntegerValue(true, Math.abs(values[i]), machine);
  }

  @Override
  public Operand expValue() {
    Operand res = new IntArrayValue(false, getDims(), machine);
    // Results pass through setDoubleAt, so exp(1) stores 2 and an element whose exponential is
    // above 4294967295 is reported as overflow rather than written.
    for(int i = 0; i < values.length; i++)
      res.setDoubleAt(i, Math.exp(values[i]));
    return res;
  }

  @Override
  public Operand expValueAt(int i) {
    // The plain (int) cast saturates instead of reporting, so a huge exponential becomes
    // Integer.MAX_VALUE here while expValue reports it.
    return new IntegerValue(true, (int) Math.exp(values[i]), machine);
  }

  @Override
  public Operand sin() {
    Operand res = new IntArrayValue(false, getDims(), machine);
    // The argument goes through the inherited toRadians first; since sine lies in [-1, 1] and is
    // truncated toward zero, each stored result is -1, 0 or 1, and a sine of 0.5 stores 0.
    for(int i = 0; i < values.length; i++)
      res.setDoubleAt(i, Math.sin(toRadians((double) values[i])));
    return res;
  }

  @Override
  public Operand sinAt(int i) {
    return new IntegerValue(true, (int) Math.sin(toRadians((double) values[i])), machine);
  }

  @Override
  public Operand cos() {
    Operand res = new IntArrayValue(false, getDims(), machine);
    for(int i = 0; i < values.length; i++)
      res.setDoubleAt(i, Math.cos(toRadians(values[i])));
    return res;
  }

  @Override
  public Operand cosAt(int i) {
    return new IntegerValue(true, (int) Math.cos(toRadians(values[i])), machine);
  }

  @Override
  public Operand tan() {
    Operand res = new IntArrayValue(false, getDims(), machine);
    // Tangent can exceed the int range near its poles; the array version then reports overflow
    // through setDoubleAt, while tanAt's cast saturates.
    for(int i = 0; i < values.length; i++)
      res.setDoubleAt(i, Math.tan(toRadians((double) values[i])));
    return res;
  }

  @Override
  public Operand tanAt(int i) {
    return new IntegerValue(true, (int) Math.tan(toRadians((double) values[i])), machine);
  }

  @Override
  public Operand negateValue() {
    if(isConstant())
      reportConstantError();
    else
      for(int i = 0; i < values.length; i++)
        values[i] *= -1;
    return this;
  }

  @Override
  public int compareTo2(Operand v2) {
    // When the other operand has a higher arity, this array is converted by v2.applyTo and the
    // comparison is done in v2's type.
    if(v2.getArity() > getArity())
      return v2.applyTo(this).compareTo2(v2);
    if(v2.isScalar()) {
      int v = v2.asInt();
      // Each element is compared with the scalar in order and the first difference decides: [3, 5]
      // against 3 gives 1 from the second element. An empty array compares equal.
      for(int i : values) {
        if(i > v)
          return 1;
        if(i < v)
          return -1;
      }
    }
    else if(sameAs(v2)) {
      // Same-shaped operands compare lexicographically by flat index; other shapes fall to
      // compareShape.
      for(int i = 0; i < values.length; i++) {
        int v = v2.intAt(i);
        if(values[i] > v)
          return 1;
        if(values[i] < v)
          return -1;
      }
    }
    else
      return compareShape(v2);
    return 0;
  }

  @Override
  public int compareAt(int loc, Operand v2) {
    if(v2.getArity() > getArity()) {
      if(v2.isScalar())
        return v2.resolveSelf().setInt(values[loc]).compareTo2(v2);
      return v2.applyTo(this).compareAt(loc, v2);
    }
    if(v2.isScalar()) {
      int v = v2.asInt();
      if(values[loc] > v)
        return 1;
      if(values[loc] < v)
        return -1;
      return 0;

    }
    int v = values[loc];
    int dim = v2.getRank();
    // Against a non-scalar, this single element is compared with each of v2's first getRank()
    // elements in turn: 5 against [5, 7] gives -1 from the second element.
    for(int i = 0; i < dim; i++) {
      int t = v2.intAt(i);
      if(v > t)
        return 1;
      if(v < t)
        return  -1;
    }
    return 0;
  }
  
  @Override
  public Operand withOperand(Operand v) {
    if(isConstant())
      reportConstantError();
    else if(v == null)
      machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
    else if(v.isScalar()) 
      Arrays.fill(values, v.asInt());
    else {
      // Unlike assignValue, a failed reshape stops here and leaves the array unchanged.
      if(!sameAs(v) && !containsAll(v.getDims()))
        return this;
      for(int i = 0; i < values.length; i++)
        values[i] = v.intAt(i);
    }
    return this;
  }

  @Override
  public Operand applyTo(Operand v) {
    // Converts another operand to this type: a scalar becomes a new IntegerValue from asInt, and
    // an array becomes a new mutable int array of its dimensions filled by withOperand.
    if(v.isScalar())
      return new IntegerValue(false, v.asInt(), machine);      
    return (new IntArrayValue(false, v.getDims(), machine)).withOperand(v);
  }

  @Override
  public void setSlot(int start, int finish, boolean descending) {
    // The descending flag is not used; the range from start inclusive to finish exclusive is
    // always sorted ascending.
    if(values != null)
      Arrays.sort(values, start, finish);
  }

  @Override
  public StringBuilder appendTo(StringBuilder s) {
    // The leading tab is written only when the builder already holds text, so consecutive operands
    // stay tab-separated.
    if(s.length() > 0)
      s.append('\t');
    // Writes the opcode, the dimensions and then the elements; visit reads them back in that same
    // order.
    DataStream.appendInt(s, getOpcode());      
    s.append('\t');
    DataStream.appendInts(s, getDims());
    s.append('\t');
    DataStream.appendInts(s, values); 
    return s;
  }
  
  @Override
  public void visit(DataStream s) {
    if(isConstant()) {
      reportConstantError();
      return;
    }
    // The first field must be this class's opcode, otherwise loading stops with an error and
    // nothing changes.
    if(s.readInt() != getOpcode()) {      
      machine.error(R.string.ERR_LOADCODEERROR_DIMFLT);
      return;
    }
    int[] d = s.readIntArray();
    if (d != null) {
      // containsAll sets the dimensions, then the stored element array replaces the one it
      // allocated; when no dimension array is read, the operand keeps its current contents.
      containsAll(d);
      values = s.readIntArray();
      if(values == null)
        machine.error(R.string.ERR_OUTOFMEMORY);
    }
  }

}
