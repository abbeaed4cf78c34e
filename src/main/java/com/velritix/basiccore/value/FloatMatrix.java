/*
 * Stores a multi-dimensional array of floats as one flat float array and implements the
 * interpreter's Operand protocol over it. That protocol covers typed reads and writes by flat
 * index, whole-array and per-element arithmetic, bitwise, comparison and serialisation. Each
 * mutating method checks isConstant first and reports an error instead of writing, then returns
 * this so calls can be chained. Whole-array operations take either a scalar, applied to every
 * element, or an operand whose shape sameAs accepts, combined element by element at the same flat
 * index. Bitwise and shift operations go through longAt and setLongAt, so fractional parts are
 * dropped. Storage only exists after containsAll or visit has set the dimensions.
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
 * Arithmetic and logical operations modify this array in place, while abs, exp and the
 * trigonometric functions build and return a new array or a new FloatNumber and leave this one
 * unchanged.
 */
public class FloatMatrix extends DimensionedArray 
{
    /**
     * Flat element storage, replaced wholesale by containsAll and visit; it is null until one of
     * them assigns it, so element access before then throws NullPointerException.
     */
    private float[] values;

    /**
     * With auto-initialisation enabled the array starts with dimensions {1}; otherwise values
     * stays null until containsAll, assignValue, withOperand or visit sizes it.
     */
    public FloatMatrix(boolean IsTerminal, Interpreter MyMachine) 
    {
        super(IsTerminal, MyMachine);
        if (MyMachine.isAutoInitVariables()) this.containsAll(new int[]{1});
    }

    /**
     * Sizes storage from newDimensions straight away; if matchesIntArray rejects them, no storage
     * is allocated and values stays null.
     */
    public FloatMatrix(boolean IsTerminal, int[] newDimensions, Interpreter MyMachine) 
    {
        super(IsTerminal, MyMachine);
        this.containsAll(newDimensions);
    }

    /**
     * Tests only the single element at flat position getCount(), comparing its magnitude, so both
     * 1.0f and -1.0f give true.
     */
    @Override
    public boolean isUnit() 
    {
      return Math.abs(values[getCount()]) == (float)1;
    }
    
    /**
     * Type code written as the first field by appendTo and required to match by visit when
     * loading; setDoubleAt and the Big* setters also pass it to their range reports.
     */
    @Override
    public int getOpcode() 
    {
        return 1028;
    }


    /**
     * Compared with the other operand's arity in compareTo2 and compareAt; when the other side is
     * higher, it converts this array through its own applyTo before comparing.
     */
    @Override
    public int getArity() 
    {
        return 7;
    }

    @Override
    public boolean isFloat() 
    {
        return true;
    }


    /**
     * On rejection returns false and keeps the current storage; on acceptance replaces it with a
     * fresh zero-filled array of length getRank(), so any previous element values are discarded.
     */
    @Override
    public boolean containsAll(int[] newDimensions) 
    {
        if (!this.matchesIntArray(newDimensions)) return false;
        values = new float[getRank()];
    return true;
    }

  @Override
  public boolean boolAt(int index) 
  {
      // Any nonzero value, including NaN and -0.0f's opposite sign cases other than zero itself,
      // reads as true; only 0.0f and -0.0f read as false.
      return values[index] != 0f;
  }

  @Override
  public byte byteAt(int index) 
  {
      float value = values[index];
      // Accepts both the signed and the unsigned byte range and keeps the low eight bits after
      // truncation, e.g. 200.7f becomes int 200, masked to 200, then cast to byte -56.
      if ( value >= -128f && value <= 255f )
          return (byte)(((int)value) & 0xFF);
      if ( value < -128f )
          reportFloatUnderflow(value,1015);
      else
          reportFloatOverflow(value,1015);
      return 0;
  }

  @Override
  public char charAt2(int index) 
  {
      float value = values[index];
      // Fractions are truncated toward zero, e.g. 65.9f becomes 65, the character 'A'; values
      // below zero or above 65535 are reported and yield character zero.
      if ( value >= 0f && value <= 65535f )
          return (char)(int)value;
      if ( value < 0f )
          reportFloatUnderflow(value,1016);
      else
          reportFloatOverflow(value,1016);
      return (char)0;
  }

  @Override
  public int intAt(int index) 
  {
      float value = values[index];
      // Accepts signed and unsigned 32-bit magnitudes and wraps through a long, e.g. 3.0E9f
      // becomes long 3000000000, masked to the low 32 bits and cast to int -1294967296.
      if ( value >= -2.1474836E09F && value <= 4.2949673E09F )
          return (int)(((long)value)&0xFFFFFFFFL);
      if ( value < -2.1474836E09F )
          reportFloatUnderflow(value,1017);
      else
          reportFloatOverflow(value,1017);
      return 0;
  }

  @Override
  public long longAt(int index) 
  {
      // new BigDecimal(float) widens the float to double and takes its exact binary value, unlike
      // bigIntegerAt, which goes through the shorter decimal text from Float.toString.
      BigDecimal value = new BigDecimal(values[index]);
      if ( value.compareTo(LongValue.minLongDecimal) < 0 || value.compareTo(LongValue.maxUnsignedLongDecimal) > 0 )
      {
          if ( value.compareTo(LongValue.minLongDecimal) < 0 )
              reportFloatUnderflow(values[index],1018);
          else
              reportFloatOverflow(values[index],1018);
          return 0;
      }
      else
          return new BigDecimal(values[index]).toBigInteger().and(LongValue.unsignedLongMaxValue).longValue();
  }

  @Override
  public float floatAt(int index) 
  {
    return values[index];
  }

  @Override
  public double doubleAt(int index) 
  {
      // Widening to double is exact, so a value read here and written back through setDoubleAt
      // round-trips unchanged.
      return (values[index]);
  }

  @Override
  public BigInteger bigIntegerAt(int index) 
  {
      // Uses the decimal text of the float, so 2.5f gives "2.5" and then 2; large values print in
      // exponent form such as "1.0E10", which BigDecimal also parses.
      return new BigDecimal(Float.toString(values[index])).toBigInteger();
  }

  @Override
  public BigDecimal bigDecimalAt(int index) 
  {
      return new BigDecimal(Float.toString(values[index]));
  }

  @Override
  public String stringAt(int index) 
  {
      return formatNumber(values[index]);
  }

  @Override
  public Operand setBooleanAt(int index,boolean newValue) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          // Stores 1 or 0, matching boolAt, which treats any nonzero value as true.
          values[index] = newValue?(float)1:(float)0;
      }
      return this;
  }
  
  @Override
  public Operand setByteAt(int index,byte value) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          values[index] = (float)value;
      }
      return this;
  }
  
  @Override
  public Operand setCharAt(int index, char newValue) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          values[index] = (float)newValue;
      }
      return this;
  }
  
  @Override
  public Operand setIntAt(int index,int newValue) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          values[index] = (float)newValue;
      }
      return this;
  }
  
  @Override
  public Operand setLongAt(int index,long newValue) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          // The cast rounds to the nearest float, so large longs lose precision, e.g. 16777217L is
          // stored as 16777216f; every bitwise and shift operation writes its result through here.
          values[index] = (float)newValue;
      }
      return this;
  }
  
  @Override
  public Operand setFloatAt(int index,float newValue) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          values[index] = newValue;
      }
      return this;
  }
  
  @Override
  public Operand setDoubleAt(int index,double newValue) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          // Doubles outside the finite float range, including infinities, are reported and the
          // element keeps its old value; in-range doubles are rounded to float.
          if ( newValue >= -Float.MAX_VALUE && newValue <= Float.MAX_VALUE )
              values[index] = (float)newValue;
          else if ( newValue < -Float.MAX_VALUE )
              reportDoubleUnderflow(newValue,this.getOpcode());
          else
              reportDoubleOverflow(newValue,this.getOpcode());
      }
      return this;
  }
  
  /**
   * Bounds are built from the decimal text of Float.MAX_VALUE, so the big-number setters compare
   * against the same value Float.toString prints.
   */
  static final BigInteger minFloatInteger = new BigDecimal(Float.toString(-Float.MAX_VALUE)).toBigInteger();
  static final BigInteger maxFloatInteger = new BigDecimal(Float.toString(Float.MAX_VALUE)).toBigInteger();

  static final BigDecimal minFloatDecimal = new BigDecimal(Float.toString(-Float.MAX_VALUE));
  static final BigDecimal maxFloatDecimal = new BigDecimal(Float.toString(Float.MAX_VALUE));
  
  @Override
  public Operand setBigIntegerAt(int index,BigInteger newValue) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          // In-range values still round to the nearest float, e.g. 16777217 becomes 16777216f;
          // out-of-range values are reported and the element is left unchanged.
          if ( newValue.compareTo(minFloatInteger) < 0 || newValue.compareTo(maxFloatInteger) > 0 )
          {
              if ( newValue.compareTo(minFloatInteger) < 0 )
                  reportBigIntegerUnderflow(newValue,this.getOpcode());
              else
                  reportBigIntegerOverflow(newValue,this.getOpcode());
          }
          else
              values[index] = newValue.floatValue();
      }
      return this;
  }
  
  @Override
  public Operand setBigDecimalAt(int index,BigDecimal newValue) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          if ( newValue.compareTo(minFloatDecimal) < 0 || newValue.compareTo(maxFloatDecimal) > 0 )
          {
              if ( newValue.compareTo(minFloatDecimal) < 0 )
                  reportBigDecimalUnderflow(newValue,this.getOpcode());
              else
                  reportBigDecimalOverflow(newValue,this.getOpcode());
          }
          else
              values[index] = newValue.floatValue();
      }
      return this;
  }

  @Override
  public Operand setReferenceAt(int index,Complex value) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          // Only purely real values are accepted; a nonzero imaginary part raises an error naming
          // this operand and the element is left untouched.
          if ( value.getImag() != 0 )
              machine.errorWithDetail(R.string.ERR_IMAGINARY_NOT_ZERO,this.asString());
          else
          {
              if ( value.getReal() >= -Float.MAX_VALUE && value.getReal() <= Float.MAX_VALUE )
                  values[index] = (float)value.getReal();
              else if ( value.getReal() < -Float.MAX_VALUE )
                  reportFractionUnderflow(value,this.getOpcode());
              else
                  reportFractionOverflow(value,this.getOpcode());
          }
      }
      return this;
  }
  
  @Override
  public Operand setStringAt(int index, String newValue) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          BigDecimal value;
          // Text that BigMath.parse cannot read is ignored without any error report, leaving the
          // element unchanged; parsed values are range-checked against the float bounds like
          // setBigDecimalAt.
          try {
            value = BigMath.parse(newValue);
          }
          catch (Exception e)
          {
              return this;
          }
          
          if ( value.compareTo(minFloatDecimal) < 0 || value.compareTo(maxFloatDecimal) > 0 )
          {
              if ( value.compareTo(minFloatDecimal) < 0 )
                  reportBigDecimalUnderflow(value,1019);
              else
                  reportBigDecimalOverflow(value,1019);
          }
          else
              values[index] = value.floatValue();
      }
      return this;
  }
  
  // math
  
  @Override
  public Operand assignValueAt(int index,Operand value) 
  {
      // Reduces the operand to one float with asFloat and delegates, so the constant check and the
      // store both happen in setFloatAt.
      return setFloatAt(index,value.asFloat());
  }

  @Override
  public Operand assignValue(Operand right) 
  {
    if (isConstant())
    {
        reportConstantError();
    }
    else
    {
        if (right.isScalar())
        {
            // A scalar is converted once and broadcast to every element; an array source instead
            // supplies one value per flat index through floatAt.
            float value = right.asFloat();
            for (int i = 0; i < values.length; i++)
                values[i] = value;
        }
        else
        {
            // take over the source's dimensions when they differ
            if (!sameAs(right)) containsAll(right.getDims());
            for (int i = 0; i < values.length; i++)
                values[i] = right.floatAt(i);
        }
    }
    return this;
  }

  @Override
  public Operand incrementValue() 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          // Adding 1 has no effect once magnitudes reach 2^24, e.g. 16777216f + 1 stays 16777216f,
          // because floats there cannot represent the next integer.
          for (int i = 0; i < values.length; i++)
              values[i] = values[i] + (float)1;
      }
      return this;
  }
  
  @Override
  public Operand incrementValueAt(int index) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          values[index] = values[index] + (float)1;
      }
      return this;
  }

  @Override
  public Operand decrementValue() 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          for (int i = 0; i < values.length; i++)
              values[i] = values[i] - (float)1;
      }
      return this;
  }
  
  @Override
  public Operand decrementValueAt(int index) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          values[index] = values[index] - (float)1;
      }
      return this;
  }

  @Override
  public Operand addAssign(Operand right) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          if (right.isScalar())
          {
              float value = right.asFloat();
              for (int i = 0; i < values.length; i++)
                  values[i] = values[i] + value;
          }
          else
          {
              // The operand must match this array's shape; on mismatch the error is reported and
              // no element changes.
              if (!sameAs(right))
              {
                  machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
              }
              else
                  for (int i = 0; i < values.length; i++)
                      values[i] = values[i] + right.floatAt(i);
          }
      }
      return this;
  }
  
  @Override
  public Operand addAssignAt(int index,Operand value) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          values[index] = values[index] + value.asFloat();
      }
      return this;
  }
  
  @Override
  public Operand subtractAssign(Operand right) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          if (right.isScalar())
          {
              float value = right.asFloat();
              for (int i = 0; i < values.length; i++)
                  values[i] = values[i] - value;
          }
          else
          {
              if (!sameAs(right))
              {
                  machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
              }
              else
                  for (int i = 0; i < values.length; i++)
                      values[i] = values[i] - right.floatAt(i);
          }
      }
      return this;
  }
  
  @Override
  public Operand subtractAssignAt(int index,Operand value) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          values[index] = values[index] - value.asFloat();
      }
      return this;
  }
  
  @Override
  public Operand multiplyAssign(Operand right) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          if (right.isScalar())
          {
              float value = right.asFloat();
              for (int i = 0; i < values.length; i++)
                  values[i] = values[i] * value;
          }
          else
          {
              if (!sameAs(right))
              {
                  machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
              }
              else
                  for (int i = 0; i < values.length; i++)
                      values[i] = values[i] * right.floatAt(i);
          }
      }
      return this;
  }
  
  @Override
  public Operand multiplyAssignAt(int index,Operand value) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          values[index] = values[index] * value.asFloat();
      }
      return this;
  }
  
  @Override
  public Operand divideAssign(Operand right) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          if (right.isScalar())
          {
              float value = right.asFloat();
              // A zero scalar divisor is rejected before the loop, so no element is modified.
              if ( value == 0 )
              {
                  machine.error(R.string.ERR_DIVIDEBYZERO);
                  return this;
              }
              for (int i = 0; i < values.length; i++)
                  values[i] = values[i] / value;
          }
          else
          {
              if (!sameAs(right))
              {
                  machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
              }
              else    
                  for (int i = 0; i < values.length; i++)
                  {
                      float value = right.floatAt(i);
                      // Elements are checked one at a time, so when a zero divisor appears partway
                      // through, the earlier elements keep their new quotients and the later ones
                      // are untouched.
                      if ( value == 0 )
                      {
                          machine.error(R.string.ERR_DIVIDEBYZERO);
                          return this;
                      }
                      values[i] = values[i] / value;
                  }
          }
      }
      return this;
  }
 
  @Override
  public Operand divideAssignAt(int index,Operand value) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          float val = value.asFloat();
          if ( val == 0 )
          {
              machine.error(R.string.ERR_DIVIDEBYZERO);
              return this;
          }
          values[index] = values[index] / val;
      }
      return this;
  }
  
  @Override
  public Operand remainderAssign(Operand right) 
  {
    if (isConstant())
    {
        reportConstantError();
    }
    else
    {
        if (right.isScalar())
        {
            float value = right.asFloat();
            // Java's % keeps the sign of the dividend, e.g. -7 % 3 is -1; no zero check is made
            // here, and x % 0 yields NaN.
            for (int i = 0; i < values.length; i++)
                values[i] = values[i] % value;
        }
        else
        {
            if (!sameAs(right))
            {
                machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
            }
            else
                for (int i = 0; i < values.length; i++)
                    values[i] = values[i] % right.floatAt(i);
        }
    }
    return this;
  }

  @Override
  public Operand remainderAssignAt(int index,Operand value) 
  {
    if (isConstant())
    {
        reportConstantError();
    }
    else
    {
        values[index] = values[index] % value.asFloat();
    }
    return this;
  }

  @Override
  public Operand modAssign(Operand right) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {  
          if (right.isScalar())
          {
              float value = right.asFloat();
              for (int i = 0; i < values.length; i++) 
              {
                  float remainder = values[i] % value;
                  // Shifts a negative remainder up by the divisor so the result follows the
                  // divisor's sign, e.g. -7 % 3 is -1, and -1 + 3 gives 2.
                  values[i] = ( remainder >= 0 ? remainder : remainder + value);
              }
          }
          else
          {
              if (!sameAs(right))
              {
                  machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
              }
              else
              {
                  for (int i = 0; i < values.length; i++) 
                  {
                      float value = right.floatAt(i);
                      float remainder = values[i] % value;
                      values[i] = ( remainder >= 0 ? remainder : remainder + value);
                  }
              }
          }
      }
      return this;
  }

  @Override
  public Operand modAssignAt(int index,Operand value) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          float val = value.asFloat();
          float remainder = values[index] % val;
          values[index] = ( remainder >= 0 ? remainder : remainder + val);
      }
      return this;
  }

  @Override
  public Operand powerAssign(Operand right) 
  {
    // Has no constant check of its own; each setDoubleAt call performs it, so a constant reports
    // once per element. Results beyond float range are reported per element and those elements
    // keep their old values.
    if (right.isScalar())
    {
        double x = right.asDouble();
        for (int i = 0; i < values.length; ++i)
            setDoubleAt(i,Math.pow(doubleAt(i),x));
    }
    else
    {
        if (!sameAs(right))
        {
            machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
        }
        else
            for (int i = 0; i < values.length; ++i)
                setDoubleAt(i,Math.pow(doubleAt(i),right.doubleAt(i)));
    }
    return this;
  }

  @Override
  public Operand powerAssignAt(int index,Operand value) 
  {
    setDoubleAt(index,Math.pow(doubleAt(index),value.asDouble()));
    return this;
  }

  @Override
  public Operand logicalNot() 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          // Zero becomes 1 and every other value, NaN included, becomes 0.
          for (int i = 0; i < values.length; i++)
              values[i] = values[i] == 0 ? 1 : 0;
      }
      return this;
  }

  @Override
  public Operand logicalNotAt(int index) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          values[index] = values[index] == 0 ? 1 : 0;
      }
      return this;
  }

  @Override
  public Operand andAssign(Operand right) 
  {
    if (right.isScalar())
    {
        // Each element is truncated through longAt, combined, and stored back as a float, e.g. 6.7
        // & 3 gives 6 & 3 = 2, stored as 2.0f.
        long value = right.asLong();
        for (int i = 0; i < values.length; i++)
            setLongAt(i,longAt(i) & value);
    }
    else
    {
        if (!sameAs(right))
        {
            machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
        }
        else
            for (int i = 0; i < values.length; i++)
                setLongAt(i,longAt(i) & right.longAt(i));
    }
    return this;
  }

  @Override
  public Operand andAssignAt(int index,Operand value) 
  {
    setLongAt(index,longAt(index) & value.asLong());
    return this;
  }

  @Override
  public Operand orAssign(Operand right) 
  {
    if (right.isScalar())
    {
        long value = right.asLong();
        for (int i = 0; i < values.length; i++)
            setLongAt(i,longAt(i) | value);
    }
    else
    {
        if (!sameAs(right))
        {
            machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
        }
        else
            for (int i = 0; i < values.length; i++)
                setLongAt(i,longAt(i) | right.longAt(i));
    }
    return this;
  }

  @Override
  public Operand orAssignAt(int index,Operand value) 
  {
    setLongAt(index,longAt(index) | value.asLong());
    return this;
  }

  @Override
  public Operand xorAssign(Operand right) 
  {
    if (right.isScalar())
    {
        long value = right.asLong();
        for (int i = 0; i < values.length; i++)
            setLongAt(i,longAt(i) ^ value);
    }
    else
    {
        if (!sameAs(right))
        {
            machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
        }
        else
            for (int i = 0; i < values.length; i++)
                setLongAt(i,longAt(i) ^ right.longAt(i));
    }
    return this;
  }

  @Override
  public Operand xorAssignAt(int index,Operand value) 
  {
    setLongAt(index,longAt(index) ^ value.asLong());
    return this;
  }

  @Override
  public Operand bitwiseNot() 
  {
    if (isConstant())
    {
        reportConstantError();
    }
    else
    {
        for (int i = 0; i < values.length; i++)
            values[i] = ~longAt(i);
    }
    return this;
  }

  @Override
  public Operand bitwiseNotAt(int index) 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
        values[index] = ~longAt(index);
      }
      return this;
  }

  @Override
  public Operand shiftLeftAssign(Operand right) 
  {
      // A missing operand is reported with the dimensions-mismatch error and nothing changes.
      if (right == null)
      {
          machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
          return this;
      }
      if (right.isScalar())
      {
          // The shift count comes from asByte; Java uses only its low six bits for a long shift,
          // e.g. 3 << 2 gives 12, stored as 12.0f.
          byte value = right.asByte();
          for (int i = 0; i < values.length; i++)
              setLongAt(i,longAt(i) << value);
      }
      else
      {
          if (!sameAs(right))
          {
              machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
          }
          else
              for (int i = 0; i < values.length; i++)
                  setLongAt(i,longAt(i) << right.byteAt(i));
      }
      return this;
  }

  @Override
  public Operand shiftLeftAssignAt(int index,Operand value) 
  {
      setLongAt(index,longAt(index) << value.asByte());
      return this;
  }

  @Override
  public Operand shiftRightAssign(Operand right) 
  {
      if (right == null)
      {
          machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
          return this;
      }
      if (right.isScalar())
      {
          byte value = right.asByte();
          for (int i = 0; i < values.length; i++)
              setLongAt(i,longAt(i) >> value);
      }
      else
      {
          if (!sameAs(right))
          {
              machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
          }
          else
              for (int i = 0; i < values.length; i++)
                  setLongAt(i,longAt(i) >> right.byteAt(i));
      }
      return this;
  }

  @Override
  public Operand shiftRightAssignAt(int index,Operand value) 
  {
      setLongAt(index,longAt(index) >> value.asByte());
      return this;
  }

  @Override
  public Operand unsignedShiftRightAssign(Operand right) 
  {
      if (right == null)
      {
          machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
          return this;
      }
      if (right.isScalar())
      {
          // Zero-fills from the top bit, so negative elements become large positives, e.g. -8 >>>
          // 1 gives 9223372036854775804, stored rounded to float.
          byte value = right.asByte();
          for (int i = 0; i < values.length; i++)
              setLongAt(i,longAt(i) >>> value);
      }
      else
      {
          if (!sameAs(right))
          {
              machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
          }
          else
              for (int i = 0; i < values.length; i++)
                  setLongAt(i,longAt(i) >>> right.byteAt(i));
      }
      return this;
  }

  @Override
  public Operand unsignedShiftRightAssignAt(int index,Operand value) 
  {
      setLongAt(index,longAt(index) >>> value.asByte());
      return this;
  }

  @Override
  public Operand absValue() 
  {
    // Builds a new non-constant array with the same dimensions and leaves this one unchanged.
    FloatMatrix newVal = new FloatMatrix(false,getDims(),machine);
    for (int i = 0; i < values.length; ++i)
        newVal.setFloatAt(i,Math.abs(values[i]));
    return newVal;
  }

  @Override
  public Operand absValueAt(int index) 
  {
    return new FloatNumber(true,Math.abs(values[index]), machine);
  }

  @Override
  public Operand expValue() 
  {
    FloatMatrix newVal = new FloatMatrix(false,getDims(),machine);
    // Results go through setDoubleAt, so overflow such as exp(100) is reported and that element
    // stays 0; expValueAt casts without a range check, so large results become float infinity.
    for (int i = 0; i < values.length; ++i)
        newVal.setDoubleAt(i,Math.exp(values[i]));
    return newVal;
  }

  @Override
  public Operand expValueAt(int index) 
  {
    return new FloatNumber(true,(float)Math.exp(values[index]), machine);
  }

  @Override
  public Operand sin() 
  {
    FloatMatrix newVal = new FloatMatrix(false,getDims(),machine);
    // Each element passes through toRadians before Math.sin, and results are range-checked by
    // setDoubleAt on the new array.
    for (int i = 0; i < values.length; ++i)
        newVal.setDoubleAt(i,Math.sin(toRadians(values[i])));
    return newVal;
  }

  @Override
  public Operand sinAt(int index) 
  {
    return new FloatNumber(true,(float)Math.sin(toRadians(values[index])), machine);
  }

  @Override
  public Operand cos() 
  {
    FloatMatrix newVal = new FloatMatrix(false,getDims(),machine);
    for (int i = 0; i < values.length; ++i)
        newVal.setDoubleAt(i,Math.cos(toRadians(values[i])));
    return newVal;
  }

  @Override
  public Operand cosAt(int index) 
  {
    return new FloatNumber(true,(float)Math.cos(toRadians(values[index])), machine);
  }

  @Override
  public Operand tan() 
  {
    FloatMatrix newVal = new FloatMatrix(false,getDims(),machine);
    for (int i = 0; i < values.length; ++i)
        newVal.setDoubleAt(i,Math.tan(toRadians(values[i])));
    return newVal;
  }

  @Override
  public Operand tanAt(int index) 
  {
    return new FloatNumber(true,(float)Math.tan(toRadians(values[index])), machine);
  }

  @Override
  public Operand negateValue() 
  {
      if (isConstant())
      {
          reportConstantError();
      }
      else
      {
          for (int i = 0; i < values.length; ++i)
              values[i] *= -1;
      }
      return this;
  }

  @Override
  public int compareTo2(Operand right)
  {
    // When the other operand has the higher arity, this array is first converted into the other's
    // kind through its applyTo, and the comparison is delegated to that result.
    if (right.getArity() > getArity())
        return right.applyTo(this).compareTo2(right);
    else if (right.isScalar())
    {
        float value = right.asFloat();

        // Against a scalar, the first element that differs decides the sign; if every element
        // equals it, or the array is empty, the result is 0.
        for (float v:values)
        {
            if (v > value)
                return 1;
            else if (v < value)
                return -1;
        }
        return 0;
    }
    else if (sameAs(right))
    {
        for (int i = 0; i < values.length; i++)
        {
            float value = right.floatAt(i);

            if (values[i] > value)
                return 1;
            else if (values[i] < value)
                return -1;
        }
        return 0;
    }
    else
    {
        // Arrays of different shapes are ordered by compareShape instead of by their elements.
        return compareShape(right);
    }
  }
  
  @Override
  public int compareAt(int index,Operand right) 
  {
    if (right.getArity() > getArity())
    {
        // A scalar of higher arity gets a copy from resolveSelf set to this element, which is then
        // compared in that scalar's own type.
        if (right.isScalar())
            return right.resolveSelf().setFloat(values[index]).compareTo2(right);
        else
            return right.applyTo(this).compareAt(index,right);
    }
    else if (right.isScalar())
    {
        float value = right.asFloat();

        if (values[index] > value)
            return 1;
        else if (values[index] < value)
            return -1;
        else
            return 0;
    }
    else
    {
        float value = values[index];
        
        // Against an array, this single element is compared with each of the other's elements in
        // order, and the first one that differs decides.
        for (int i = 0,n = right.getRank(); i < n; i++)
        {
            float val = right.floatAt(i);
           
            if (value > val)
                return 1;
            else if (value < val)
                return -1;
        }
        return 0;
    }
  }


  @Override
  public Operand withOperand(Operand right) 
  {
    if (isConstant())
    {
        reportConstantError();
    }
    else
    {
        // A missing operand is reported with the dimensions-mismatch error.
        if (right == null)
        {
             machine.error(R.string.ERR_DIMENSIONS_DONT_MATCH);
        }
        else if (right.isScalar())
        {
            Arrays.fill(values,right.asFloat());
        }
        else
        {
            // containsAll is only called when the shapes differ; if it then rejects the source
            // dimensions, the method returns with this array unchanged.
            if (!sameAs(right) && !containsAll(right.getDims()))
                return this;
            for (int i = 0; i < values.length; ++i)
                values[i] = right.floatAt(i);
        }
    }
    return this;
  }

  @Override
  public Operand applyTo(Operand right) 
  {
    // Converts the other operand into this array's kind: a scalar becomes a FloatNumber, and
    // anything else is copied into a fresh FloatMatrix, which takes the source's own dimensions
    // when they differ from this one's.
    if (right.isScalar())
        return new FloatNumber(false,right.asFloat(), machine);
    else
        return new FloatMatrix(false,getDims(), machine).withOperand(right);
  }

  // sorts the elements from key (inclusive) to value (exclusive)
  @Override
  public void setSlot(int key,int value,boolean lowerOrUpper) 
  {
    // lowerOrUpper is not consulted, and storage that was never allocated is left alone;
    // Arrays.sort throws if key exceeds value or either lies outside the array.
    if (values != null)
        Arrays.sort(values,key,value);
  }
  
  @Override
  public StringBuilder appendTo(StringBuilder target) 
  {
    // A tab separates this record from earlier content only when the builder is not empty, so
    // several records can be written into one builder.
    if ( target.length() > 0 ) target.append('\t');
    // The field order of opcode, dimensions, then elements must match the order in which visit
    // reads them back.
    DataStream.appendInt(target,getOpcode());
    target.append('\t');
    DataStream.appendIntArray(target,getDims());
    target.append('\t');
    DataStream.appendFloatArray(target,values);
    return target;
  }

  @Override
  public void visit(DataStream source) 
  {
    if ( isConstant() )
    {
        reportConstantError();
        return;
    }
    // A record whose leading code is not this type's opcode is rejected before anything is read
    // into the array.
    if ( source.readInt() != getOpcode() )
    {
        machine.error(R.string.ERR_LOADCODEERROR_DIMFLT);
        return;
    }
    int[] dims = source.readIntArray();
    if ( dims != null )
    {
        // containsAll records the dimensions and allocates zeroed storage, which the stored
        // elements read next then replace.
        containsAll(dims);
        values = source.readFloatArray();
        // A missing element array is reported as out of memory; the dimensions from the record
        // have already been applied by then.
        if ( values == null ) machine.error(R.string.ERR_OUTOFMEMORY);
    }
  }
}
