/*
 * Wraps one Java byte as an interpreter value with conversions to wider numeric types and text,
 * range-checked setters, compound arithmetic and bitwise operators, math functions and text
 * serialization. The setters accept -128 through 255 and narrow with a cast, so 200 is kept as
 * -56; out-of-range input is reported and the stored byte is left as it was. Each setter and
 * compound operator checks isConstant first and reports an error instead of writing. The compound
 * operators wrap silently within the byte range. appendTo writes the opcode and then the byte, and
 * visit reads them back in that order.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ByteNumber extends com.velritix.basiccore.data.value.Value {

	/**
	 * Values above 127 are held in two's complement: 255 is stored as -1, so asInt then returns
	 * -1, not 255.
	 */
	private byte value;
	
	// Accepted range spans both signed (-128) and unsigned (255) byte values
	static final BigInteger MIN_BIG_INTEGER = new BigInteger(Integer.toString(Byte.MIN_VALUE));
	static final BigInteger MAX_BIG_INTEGER = new BigInteger(Integer.toString(255));

	/**
	 * These bounds are compared with compareTo, which ignores scale, so 255.00 counts as equal to
	 * the upper bound.
	 */
	public static final BigDecimal MIN_BIG_DECIMAL = new BigDecimal(Integer.toString(Byte.MIN_VALUE));
	public static final BigDecimal MAX_BIG_DECIMAL = new BigDecimal(Integer.toString(255));

	public static final BigInteger UNSIGNED_BYTE_MASK = new BigInteger("ff", 16);
	
	public ByteNumber (final boolean terminal, final byte val, final Interpreter runMachine) {
		super(terminal, runMachine);
		value = val;
	}

	@Override
	public int getOpcode()	{
		// The same code is written by appendTo, checked by visit and passed to the overflow and
		// underflow reporters.
		return 1015;
	}

	@Override
	public int getArity() {
		// compareTo2 uses arity to decide which side converts: an operand with higher arity
		// converts this value into its own kind before comparing.
		return 2;
	}
	
	@Override
	public boolean isUnit() {
		// Math.abs works on the int promotion, so -128 gives 128 rather than wrapping, and only 1
		// and -1 count as a unit.
		return Math.abs(value) == 1;
	}

	@Override
	public boolean isByte() {
		return true;
	}

	@Override
	public boolean asBoolean () {
		return value != 0;
	}

	@Override
	public byte asByte () {
		return value;
	}

	@Override
	public char asChar () {
		return (char) (value & 0xff);
	}
	
	@Override
	public int asInt () {
		return (int) value;
	}

	@Override
	public long asLong () {
		return (long) value;
	}
	
  @Override
  public float asFloat () {
    return value;
  }

	@Override
	public double asDouble () {
		return value;
	}

	@Override
	public BigInteger asBigInteger () {
		return new BigInteger(Integer.toString(value));
	}

	@Override
	public BigDecimal asBigDecimal () {
		return new BigDecimal(Integer.toString(value));
	}

	@Override
	public String asString () {
		return Integer.toString(value);
	}

	@Override
	public Operand setBoolean (final boolean rvalue) {
		if (isConstant()) {
			reportConstantError();
		}
		else	{
			value = (rvalue) ? (byte) 1 : (byte) 0;
		}
		return this;
	}

	@Override
	public Operand setByte (final byte rvalue) {
		if (isConstant()) {
			reportConstantError();
		}
		else	{
			value = rvalue;
		}
		return this;
	}

	@Override
	public Operand setChar (final char rvalue) {
		if (isConstant()) {
			reportConstantError();
		}
		else if (rvalue > '\u00ff') {
			reportCharOverflow(rvalue, getOpcode());
		}
    else 	{
      value = (byte) rvalue;
    }
		return this;
	}

	@Override
	public Operand setInt (final int rvalue) {
		if (isConstant()) {
			reportConstantError();
		}
		else if (rvalue >= Byte.MIN_VALUE && rvalue <= 255) {
			value = (byte) rvalue;
		}
    else  if (rvalue < Byte.MIN_VALUE) {
    	reportIntUnderflow(rvalue, getOpcode());
    }
    else {
    	reportIntOverflow(rvalue, getOpcode());
    }
		return this;
	}

	@Override
	public Operand setLong (final long rvalue) {
		if (isConstant()) {
			reportConstantError();
		}
		else if (rvalue >= Byte.MIN_VALUE && rvalue <= 255)  {
			value = (byte) rvalue;
		}
    else  if (rvalue < Byte.MIN_VALUE) {
    	reportLongUnderflow(rvalue, getOpcode());
    }
    else {
    	reportLongOverflow(rvalue, getOpcode());
    }
		return this;
	}

	@Override
  public Operand setFloat (final float rvalue) {
    if (isConstant()) {
      reportConstantError();
    }
    else if (rvalue >= Byte.MIN_VALUE && rvalue <= 255) {
      value = (byte) rvalue;
    }
    else if (rvalue < Byte.MIN_VALUE)  {
      reportFloatUnderflow(rvalue, getOpcode());
    }
    else  {
      reportFloatOverflow(rvalue, getOpcode());
    }
    return this;
  }

	@Override
  public Operand setDouble (final double rvalue) {
    if (isConstant()) {
      reportConstantError();
    }
    else  if (rvalue >= Byte.MIN_VALUE && rvalue <= 255) {
      value = (byte) rvalue;
    }
    else if (rvalue < Byte.MIN_VALUE)  {
      reportDoubleUnderflow(rvalue, getOpcode());
    }
    else  {
      reportDoubleOverflow(rvalue, getOpcode());
    }
    return this;
  }

	@Override
	public Operand setBigInteger (final BigInteger rvalue) {
		if (isConstant()) {
			reportConstantError();
		}
		else if (rvalue.compareTo(MIN_BIG_INTEGER) >= 0 && rvalue.compareTo(MAX_BIG_INTEGER) <= 0) {
			// The value goes through its decimal text to an int and is then narrowed, so 255
			// becomes -1.
			value = (byte) Integer.parseInt(rvalue.toString());
		}
    else  if (rvalue.compareTo(MIN_BIG_INTEGER) < 0) {
    	reportBigIntegerUnderflow(rvalue, getOpcode());
    }
    else {
    	reportBigIntegerOverflow(rvalue, getOpcode());
    }
		return this;
	}

	@Override
	public Operand setBigDecimal (final BigDecimal rvalue) {
		if (isConstant()) {
			reportConstantError();
		}
		else if (rvalue.compareTo(MIN_BIG_DECIMAL) >= 0 && rvalue.compareTo(MAX_BIG_DECIMAL) <= 0) {
			// toBigInteger drops the fraction, so -3.7 stores -3; 255.9 is above the upper bound
			// and reports overflow.
			value = (byte) Integer.parseInt(rvalue.toBigInteger().toString());
    }
		else	{
      if (rvalue.compareTo(MIN_BIG_DECIMAL) < 0) {
        reportBigDecimalUnderflow(rvalue, getOpcode());
      }
      else {
        reportBigDecimalOverflow(rvalue, getOpcode());
      }
		}
		return this;
	}

	@Override
	public Operand setReference (final Complex rvalue) {
		if (isConstant()) {
			reportConstantError();
		}
		else if (rvalue.getImag() != 0.0) {
			machine.showFormattedError(R.string.ERR_IMAGINARY_NOT_ZERO, asString());
		}
		else  if (rvalue.getReal() >= Byte.MIN_VALUE && rvalue.getReal() <= 255) {
			value = (byte) rvalue.getReal();
		}
		else	{
      if (rvalue.getReal() < Byte.MIN_VALUE) {
        reportFractionUnderflow(rvalue, 1015);
      }
      else {
        reportFractionOverflow(rvalue, 1015);
      }
		}
		return this;
	}

	@Override
	public Operand setString (final String text) {

		if (isConstant()) {
			reportConstantError();
		}
		else	{
			BigInteger rvalue;
			try	{
				// Any exception from parsing is reported as an invalid numeric format, and the
				// early return keeps the old value.
				rvalue =  BigMath.toWholeBigInteger(text);
			}
			catch (Exception fault) {
				machine.reportError(R.string.ERR_INVALIDNUMERICFORMAT, text);
				return this;
			}

			if (rvalue.compareTo(MIN_BIG_INTEGER) >= 0 && rvalue.compareTo(MAX_BIG_INTEGER) <= 0) {
				// byteValue keeps the low eight bits, which matches the cast in the other setters:
				// 255 becomes -1.
				value = rvalue.byteValue();
			}
			else if (rvalue.compareTo(MIN_BIG_INTEGER) < 0) {
				reportBigIntegerUnderflow(rvalue, 1015);
			}
			else {
				reportBigIntegerOverflow(rvalue, 1015);
			}
		}
		return this;
	}
	
	@Override
	public Operand assignValue (final Operand addend)	{
		// The other operand is narrowed through its own asByte, and setByte then applies the
		// constant check.
		return setByte(addend.asByte());
	}
	
  @Override
  public Operand incrementValue () {
   	if (isConstant()) {
   		reportConstantError();
   	}
   	else	{
			// Increment wraps without a report: 127 becomes -128.
			value++;
   	}
    return this;
  }

  @Override
  public Operand decrementValue ()	{
  	if (isConstant()) {
  		reportConstantError();
  	}
  	else	{
  		value--;
  	}
    return this;
  }

  @Override
  public Operand addAssign (final Operand subtrahend)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
      // The sum is computed as an int and narrowed implicitly, so 100 plus 100 stores -56 with no
      // overflow report, unlike the setters.
      value += subtrahend.asByte();
    }
    return this;
  }

  @Override
  public Operand subtractAssign (final Operand multiplicand)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
      value -= multiplicand.asByte();
    }
    return this;
  }

  @Override
  public Operand multiplyAssign (final Operand divisor)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
    	value *= divisor.asByte();
    }
    return this;
  }

  @Override
  public Operand divideAssign (final Operand divisor)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
    	byte rvalue = divisor.asByte();
      // Zero is checked before dividing, which avoids an ArithmeticException and leaves the value
      // unchanged. -128 divided by -1 gives 128, which narrows back to -128.
      if (rvalue == 0) {
        machine.showError(R.string.ERR_DIVIDEBYZERO);
      }
      else	{
        value /= rvalue;
      }
    }
    return this;
  }

  @Override
  public Operand remainderAssign (final Operand exponent)	{
    if (isConstant()) {
      reportConstantError();
    }
    else if (exponent.asByte() == 0) {
      machine.showError(R.string.ERR_DIVIDEBYZERO);
    }
    else {
    	value %= exponent.asByte();
    }
    return this;
  }

  @Override
  public Operand modAssign (final Operand divisor)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
    	byte rvalue = divisor.asByte();
      if (rvalue == 0) {
        machine.showError(R.string.ERR_DIVIDEBYZERO);
        return this;
      }
     	// Here -7 % 3 gives -1, and adding the divisor of 3 afterwards turns it into 2.
     	value %= rvalue;
    	// keep the remainder non-negative
    	value = (byte) (value < 0 ? value + rvalue : value);
    }
    return this;
  }

	@Override
  public Operand powerAssign (final Operand power) {
		if (isConstant()) {
      reportConstantError();
    }
    else	{
			// Unlike the other compound operators, the result goes through setDouble, so 2 to the
			// power 8 (256) reports overflow and 2 to the power -1 (0.5) truncates to 0.
			return setDouble(Math.pow(asDouble(), power.asDouble()));
    }
		return this;
  }

  @Override
  public Operand logicalNot ()	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
      // Any nonzero value becomes 0, and zero becomes 1.
      value = (value == 0) ? (byte) 1 : (byte) 0;
    }
    return this;
  }

  @Override
  public Operand andAssign (final Operand expr)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
     	value &= expr.asByte();
    }
    return this;
  }

  @Override
  public Operand orAssign (final Operand expr)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
     	value |= expr.asByte();
    }
    return this;
  }

  @Override
  public Operand xorAssign (final Operand expr)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
     	value ^= expr.asByte();
    }
    return this;
  }

  @Override
  public Operand bitwiseNot ()	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
     	// asInt sign-extends before the complement, so 5 becomes -6, the same as ~5 on a byte.
     	value = (byte) (~(asInt()) & 0xff);
    }
    return this;
  }

  @Override
  public Operand shiftLeftAssign (final Operand expr)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
      // The shift works on the int promotion and is then narrowed, so 64 shifted left by 1 gives
      // 128, stored as -128.
      value <<= expr.asByte();
    }
    return this;
  }

  @Override
  public Operand shiftRightAssign (final Operand expr)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
      // The arithmetic shift keeps the sign: -8 shifted right by 1 gives -4.
      value >>= expr.asByte();
    }
    return this;
  }

  @Override
  public Operand unsignedShiftRightAssign (final Operand post)	{
    if (isConstant()) {
      reportConstantError();
    }
    else  {
      // Masking first makes the shift fill with zeros from bit 7: -8 (248) shifted by 1 gives 124.
      // Without the mask, the sign-extended int would narrow back to -4.
      value = (byte) ((value & 0xff) >>> post.asByte());
     }
    return this;
  }


  @Override
  public Operand absValue() {
    Operand result = resolveSelf();
    // Math.abs(-128) is 128, which is within the range setInt accepts on this class.
    result.setInt(Math.abs(value));
    return result;
  }
  
  @Override
  public Operand expValue() {
    Operand result = resolveSelf();
    // The double result goes through the result operand's setDouble, so that operand's range
    // checks apply.
    result.setDouble(Math.exp(value));
    return result;
  }

  @Override
  public Operand sin() {
    Operand result = resolveSelf();
    // If the result is a ByteNumber, truncation in setDouble leaves only -1, 0 or 1 from the sine.
    result.setDouble(Math.sin(toRadians((double) value)));
    return result;
  }

  @Override
  public Operand cos() {
    Operand result = resolveSelf();
    result.setDouble(Math.cos(toRadians((double) value)));
    return result;
  }

  @Override
  public Operand tan() {
    Operand result = resolveSelf();
    result.setDouble(Math.tan(toRadians((double) value)));
    return result;
  }


	@Override
	public int signum ()	{
		if (value > 0)
			return 1;
		else if (value < 0)
			return -1;
		return 0;
	}
  
	@Override
  public Operand negateValue ()	{
    if (isConstant()) {
      reportConstantError();
      return this;
    }
    // Negation wraps: -128 times -1 is 128, which narrows back to -128.
    value *= -1;
    return this;
  }
  
	
	@Override
	public int compareTo2 (final Operand comparator)	{
		// When the other operand has the higher arity, this value is first converted into that
		// operand's kind and the comparison is made there. Otherwise the int difference is
		// returned, for example -4 for 5 against 9, and 200 (stored as -56) orders below 100.
		if (comparator.getArity() > getArity()) {
			return comparator.applyTo(this).compareTo2(comparator);
		}
		return value - comparator.asInt();
	}


	@Override
	public Operand withOperand (final Operand rhs) {
		return setByte(rhs.asByte());
	}
	
	@Override
	public  Operand applyTo (final Operand lhs) {
		// The current value is not used: a scalar produces a new non-constant ByteNumber, and
		// anything else produces a ByteArray with the same dimensions, filled from the operand.
		if (lhs.isScalar()) {
			return new ByteNumber(false, lhs.asByte(), machine);
		}
	 	return new ByteArray(false, lhs.getDims(), machine).withOperand(lhs);
	}

	@Override
	public StringBuilder appendTo (final StringBuilder builder)	{
		// A tab is added only when the builder already holds text, so chained records are
		// tab-separated with no leading tab.
		if (builder.length() > 0) {
			builder.append('\t');
		}
    DataStream.appendInt(builder, getOpcode());
    builder.append('\t');
    DataStream.appendByte(builder, value);
		return builder;
	}

	@Override
	public void visit (final DataStream input)	{
    // The opcode must match before the byte is read. On a mismatch a load error is reported and
    // the stored value is kept.
    int code = input.readInt();
    if (code != getOpcode()) {
      machine.loadError(R.string.ERR_LOADCODE_TYPE_MISSMATCH, machine.getLine(),
          machine.messages.expectingFoundOpcode(getOpcode(), code));
    }
    else  {
    	value = input.readByte();
    }
	} 
}
