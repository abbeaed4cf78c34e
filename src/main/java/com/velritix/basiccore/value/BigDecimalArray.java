/*
 * Holds a multi-dimensional array of BigDecimal values and implements the interpreter's Operand
 * contract for element access, conversion and in-place arithmetic. The backing array m is sized
 * and zero-filled by containsAll, and is replaced when the shape changes or when visit loads
 * values from a stream. Element readers narrow a value to a primitive after a range check;
 * out-of-range values are reported through the interpreter and read as zero. Writers convert their
 * input to BigDecimal, mostly through its decimal text. Whole-array operators take either a
 * scalar, which is applied to every element, or an operand of the same shape.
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
 * This is the class that represents BigDecimal arrays.
 */


public class BigDecimalArray extends DimensionedArray {

	/**
	 * Reference to the values as BigDecimals
	 */
	private BigDecimal[] m;
	/**
	 * Leaves m unallocated unless the interpreter auto-initialises variables; in that case a
	 * one-element array holding zero is created so element reads work at once.
	 */
	public BigDecimalArray(boolean isConst, Interpreter within) {
		super(isConst, within);
		if( within.isAutoInitVariables() )
			//Allocate a single element
			containsAll( new int[]{1} );
	}

	/**
	 * Allocates zero-filled storage for the given dimensions; if containsAll rejects them, m stays
	 * unallocated.
	 */
	public BigDecimalArray(boolean isConst, int[] dimens, Interpreter within) {
		super(isConst, within);
		containsAll( dimens );
	}
	/**
	 * Tests the element at index getCount(). BigDecimal.equals also compares scale, so 1 and -1
	 * match but 1.00 does not.
	 */
	@Override
	public boolean isUnit() { return m[getCount()].abs().equals(BigDecimal.ONE); }

	/**
	 * appendTo writes this opcode first, and visit requires the same value when it reads a stream
	 * back.
	 */
	@Override
	public int getOpcode() { return 1030; }
	/**
	 * compareTo2 and compareAt compare this arity with the other operand's to decide which side
	 * converts the other.
	 */
	@Override
	public int getArity() { return 9; }

	/**
	 * @return true, since the values are held as BigDecimals
	 */
	@Override
	public boolean isBigDecimal() { return true; }
	
	/**
	 * Reshapes only when matchesIntArray accepts the dimensions. In that case m gets getRank()
	 * slots, all zero, and every previous value is discarded; otherwise the method returns false
	 * and m is untouched.
	 */
	@Override
	public boolean containsAll(int[] dimens) {
		if( !matchesIntArray(dimens) )
			return false;
		m = new BigDecimal[ getRank() ];
		Arrays.fill(m, BigDecimal.ZERO);
		return true;
	}
	/**
	 * Any value whose signum is zero reads as false, so 0.00 and 0 both give false.
	 */
	@Override
	public boolean boolAt(int i) { return m[i].signum() != 0; }
	/**
	 * Values within the byte bounds are returned with the fraction dropped, so 3.7 gives 3.
	 * Anything outside reports underflow or overflow for the side it exceeded and returns 0.
	 */
	@Override
	public byte byteAt(int i) {
		BigDecimal bd = m[i];
		if(  bd.compareTo(ByteNumber.MIN_BIG_DECIMAL) >= 0 &&
		     bd.compareTo(ByteNumber.MAX_BIG_DECIMAL) <= 0 )
			return bd.byteValue();
		//Report underflow or overflow
		if( bd.compareTo(ByteNumber.MIN_BIG_DECIMAL) < 0 )
			reportBigDecimalUnderflow(bd, 1015);
		else
			reportBigDecimalOverflow( bd, 1015);
		return 0;
	}
	/**
	 * Follows the byte pattern with zero as the lower bound. Negative values report underflow,
	 * values above the char maximum report overflow, and both return the zero char.
	 */
	@Override
	public char charAt2(int i) {
		BigDecimal bd = m[i];
		if(  bd.compareTo(CharOperon.decimalZero) >= 0 &&
		     bd.compareTo(CharOperon.decimalMaxChar) <= 0 )
			return (char)bd.intValue();
		//Report underflow or overflow
		if( bd.compareTo(CharOperon.decimalZero) < 0 )
			reportBigDecimalUnderflow(bd, 1016);
		else
			reportBigDecimalOverflow(bd, 1016);
		return 0;
	}
	/**
	 * After the range check, longValue is masked to its low 32 bits and cast back, which keeps the
	 * signed value. For example, -1 masks to 0xFFFFFFFF and casts back to -1.
	 */
	@Override
	public int intAt(int i) {
		BigDecimal bd = m[i];
		if(  bd.compareTo(IntegerValue.minBigDecimal) >= 0 &&
		     bd.compareTo(IntegerValue.maxBigDecimal) <= 0 )
			return (int) (0xFFFFFFFFL & bd.longValue());
		//Report underflow or overflow
		if( bd.compareTo(IntegerValue.minBigDecimal) < 0 )
			reportBigDecimalUnderflow(bd, 1017);
		else
			reportBigDecimalOverflow(bd, 1017);
		return 0;
	}
	/**
	 * The accepted range runs from the signed long minimum up to LongValue's unsigned bound.
	 * Values in that range go through longValue, which keeps only the low 64 bits.
	 */
	@Override
	public long longAt(int i) {
		BigDecimal bd = m[i];
		if(  bd.compareTo(LongValue.minLongDecimal) >= 0 &&
		     bd.compareTo(LongValue.maxUnsignedLongDecimal) <= 0 )
			return bd.longValue();
		else if( bd.compareTo(LongValue.minLongDecimal) < 0 )
			reportBigDecimalUnderflow(bd, 1018);
		else
			reportBigDecimalOverflow( bd, 1018);
		return 0;
	}
	/**
	 * Returns floatValue inside FloatNumber's decimal bounds. Outside them it reports which side
	 * was exceeded and returns 0.
	 */
	@Override	public float floatAt(int i) {
		BigDecimal bd = m[i];
		if(  bd.compareTo(FloatNumber.minDecimalBound) >= 0 &&
		     bd.compareTo(FloatNumber.maxDecimalBound) <= 0 )

			return bd.floatValue();
		else if( bd.compareTo(FloatNumber.minDecimalBound) < 0 )
			reportBigDecimalUnderflow(bd, 1019);
		else
			reportBigDecimalOverflow( bd, 1019);
		return 0.0F;
	}
	@Override	public double doubleAt(int i) {
		BigDecimal bd = m[i];
		if(  bd.compareTo(RealNumber.minDoubleDecimal) >= 0 &&
		     bd.compareTo(RealNumber.maxDoubleDecimal) <= 0 )

			return bd.doubleValue();
		else if( bd.compareTo(RealNumber.minDoubleDecimal) < 0 )
			reportBigDecimalUnderflow(bd, 1003);
		else
			reportBigDecimalOverflow( bd, 1003);
		return 0.0D;
	}
	/**
	 * toBigInteger drops the fraction toward zero, so -2.5 gives -2. The bitwise and shift
	 * operators below all work on this integer part.
	 */
	@Override
	public BigInteger bigIntegerAt(int i) { return m[i].toBigInteger(); }
	/**
	 * Returns a new BigDecimal rebuilt from the element's string form, which has the same value
	 * and scale as the stored element.
	 */
	@Override
	public BigDecimal bigDecimalAt(int i) { return new BigDecimal(m[i].toString()); }
	@Override
	public String stringAt(int i) { return m[i].toString(); }
	/**
	 * Every setter refuses a constant array by reporting the error and returning this unchanged.
	 * Here true is stored as 1 and false as 0.
	 */
	@Override
	public Operand setBooleanAt(int i, boolean newValue) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = newValue ? BigDecimal.ONE :  BigDecimal.ZERO;
		return this;
	}
	@Override
	public Operand setByteAt(int i, byte newValue) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		// Integral inputs are converted through their decimal text, so they are stored with scale
		// zero.
		m[i] = new BigDecimal( Integer.toString(newValue) );
		return this;
	}
	@Override
	public Operand setCharAt(int i, char newValue) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = new BigDecimal( Integer.toString(newValue) );
		return this;
	}
	@Override
	public Operand setIntAt(int i, int newValue) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = new BigDecimal( Integer.toString(newValue) );
		return this;
	}
	@Override
	public Operand setLongAt(int i, long newValue) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = new BigDecimal( Long.toString(newValue) );
		return this;
	}
	/**
	 * Float.toString gives the shortest decimal that round-trips, so 0.1f is stored as 0.1 rather
	 * than the long binary expansion.
	 */
	@Override
	public Operand setFloatAt(int i, float newValue) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = new BigDecimal( Float.toString(newValue) );
		return this;
	}
	/**
	 * Uses the same text route as setFloatAt, so 0.1 is stored as 0.1 and not as its exact binary
	 * value.
	 */
	@Override
	public Operand setDoubleAt(int i, double newValue) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = new BigDecimal( Double.toString(newValue) );
		return this;
	}
	@Override
	public Operand setBigIntegerAt(int i, BigInteger n) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = new BigDecimal( n );
		return this;
	}
	/**
	 * Stores the caller's reference directly. BigDecimal is immutable, so later writes replace the
	 * slot rather than alter the shared object.
	 */
	@Override
	public Operand setBigDecimalAt(int i, BigDecimal b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = b;
		return this;
	}
	/**
	 * Only a complex value with zero imaginary part is accepted. Otherwise an error quoting this
	 * array's text is raised and the slot keeps its value.
	 */
	@Override
	public Operand setReferenceAt(int i, Complex z) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		if( z.getImag() != 0 ) {			
			machine.raiseErrorWith(R.string.ERR_IMAGINARY_NOT_ZERO, asString() );
			return this;
		}
		m[i] = new BigDecimal( Double.toString(z.getReal()) );
		return this;
	}
	/**
	 * Parsing goes through BigMath.parse. Any exception becomes an invalid-number error and leaves
	 * the slot unchanged.
	 */
	@Override
	public Operand setStringAt(int i,String newVal) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		try {
			m[i] = BigMath.parse(newVal);
		} catch( Exception e ) {
			machine.raiseErrorWith(R.string.ERR_INVALIDNUMERICFORMAT, newVal);
		}
		return this;
	}


	/**
	 * Delegates to setBigDecimalAt, which also performs the constant check.
	 */
	@Override
	public Operand assignValueAt(int i, Operand b) {
		//Simply overwrite value
		return setBigDecimalAt(i, b.asBigDecimal() );
	}
	/**
	 * A scalar is stored into every slot. An array argument first reshapes this when the shapes
	 * differ and is then copied element by element, so this ends up with b's shape.
	 */
	@Override
	public Operand assignValue(Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		if( b.isScalar() ) {
			//Assign a scalar
			BigDecimal z = b.asBigDecimal();
			// The same immutable BigDecimal instance is placed in every slot.
			for( int i = 0; i < m.length; i++ )
				m[i] = z;
		} else { //Array
			// containsAll zero-fills before the copy, and the loop then overwrites every slot with
			// b's value.
			if( !sameAs(b) )
				//Morph to Z = argument's shape
				containsAll( b.getDims() );
			//Copy new values from b to this
			for( int i = 0; i < m.length; i++ )
				m[i] = b.bigDecimalAt(i);
		}
		return this;		
	}

	@Override
	public Operand incrementValue() {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		// Adds one to every element in place; decrementValue mirrors this with subtract.
		for( int i = 0; i < m.length; i++ )
			m[i] = m[i].add(BigDecimal.ONE);
		return this;
	}
	@Override
	public Operand incrementValueAt(int i) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = m[i].add(BigDecimal.ONE);
		return this;
	}	
	@Override
	public Operand decrementValue() {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		for( int i = 0; i < m.length; i++ )
			m[i] = m[i].subtract(BigDecimal.ONE);
		return this;
	}
	@Override
	public Operand decrementValueAt(int i) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = m[i].subtract(BigDecimal.ONE);
		return this;
	}
	/**
	 * A scalar b is added to every element. An array b must have the same shape, or an error is
	 * raised before any element changes; the other arithmetic operators follow this same
	 * structure.
	 */
	@Override
	public Operand addAssign(Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		if( b.isScalar() ) {
			//Add a scalar
			BigDecimal z = b.asBigDecimal();
			for( int i = 0; i < m.length; i++ )
				m[i] = m[i].add(z);
		} else { //Array
			//Add array to this
			if( !sameAs(b) ) {
				machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
				return this;
			}
			for( int i = 0; i < m.length; i++ )
				m[i] = m[i].add( b.bigDecimalAt(i) );
		}
		return this;		
	}

	@Override
	public Operand addAssignAt(int i, Operand b) {
 		if( isConstant() ) {
			reportConstantError();
			return this;
		}
 		m[i] = m[i].add( b.asBigDecimal() );
		return this;
	}
	@Override
	public Operand subtractAssign(Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		if( b.isScalar() ) {
			//Subtract a scalar
			BigDecimal z = b.asBigDecimal();
			for( int i = 0; i < m.length; i++ )
				m[i] = m[i].subtract(z);
		} else { //Array
			//Subtract array from this
			if( !sameAs(b) ) {
				machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
				return this;
			}
			for( int i = 0; i < m.length; i++ )
				m[i] = m[i].subtract( b.bigDecimalAt(i) );
		}
		return this;
	}
	@Override
	public Operand subtractAssignAt(int i, Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
 		m[i] = m[i].subtract( b.asBigDecimal() );
		return this;
	}
	@Override
	public Operand multiplyAssign(Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		if( b.isScalar() ) {
			//Multiply a scalar
			BigDecimal z = b.asBigDecimal();
			for( int i = 0; i < m.length; i++ )
				m[i] = m[i].multiply(z);
		} else { //Array
			//Multiply array to this
			if( !sameAs(b) ) {
				machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
				return this;
			}
			for( int i = 0; i < m.length; i++ )
				m[i] = m[i].multiply( b.bigDecimalAt(i) );
		}
		return this;
	}
	@Override
	public Operand multiplyAssignAt(int i, Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
 		m[i] = m[i].multiply( b.asBigDecimal() );
		return this;
	}
	/**
	 * Dividing with BigMath's math context rounds non-terminating quotients such as 1/3 instead of
	 * throwing. A zero divisor throws inside the loop and the catch reports it, so elements before
	 * the failing index keep their new quotients.
	 */
	@Override
	public Operand divideAssign(Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		if( b.isScalar() ) {
			//Divide by a scalar
			try {
				BigDecimal z = b.asBigDecimal();
				for( int i = 0; i < m.length; i++ )
					m[i] = m[i].divide(z,BigMath.getMathContext());
			} catch( Exception e ) {
				machine.raiseErrorWith(R.string.ERR_DIVISION, e.getMessage());
			}
		} else { //Array
			//Divide this by array
			if( !sameAs(b) ) {
				machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
				return this;
			}
			try {
				for( int i = 0; i < m.length; i++ )
					m[i] = m[i].divide( b.bigDecimalAt(i),BigMath.getMathContext() );
			} catch( Exception e ) {
				machine.raiseErrorWith(R.string.ERR_DIVISION, e.getMessage());
			}
		}
		return this;
	}
	/**
	 * Unlike divideAssign, a zero divisor is detected by signum before dividing. The error is
	 * raised without an exception and the element keeps its value.
	 */
	@Override
	public Operand divideAssignAt(int i, Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		BigDecimal z = b.asBigDecimal();
		if( z.signum() == 0 ) {
			machine.raiseError(R.string.ERR_DIVIDEBYZERO);
			return this;
		}
 		m[i] = m[i].divide( z ,BigMath.getMathContext());
 		return this;
	}
	/**
	 * Any exception thrown for an element, including one from a zero divisor, is reported as a
	 * division error; the shape-mismatch error returns early without reaching the catch.
	 */
	@Override
	public Operand remainderAssign(Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		try {
			if( b.isScalar() ) {
				//Remainder by a scalar
				BigDecimal z = b.asBigDecimal();
				for( int i = 0; i < m.length; i++ )
					m[i] = m[i].remainder(z,BigMath.getMathContext());
			} else {  //Array
				//Remainder of this by array
				if( sameAs(b) ) {
					for( int i = 0; i < m.length; i++ )
						m[i] = m[i].remainder( b.bigDecimalAt(i),BigMath.getMathContext() );
				} else { 
					machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
					return this;
				}

			}
		} catch( Exception e ) {
			machine.raiseErrorWith(R.string.ERR_DIVISION, e.getMessage());
		}
		return this;
	}
	/**
	 * Uses the exact remainder with no math context, unlike remainderAssign.
	 */
	@Override
	public Operand remainderAssignAt(int i, Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
 		m[i] = m[i].remainder( b.asBigDecimal() );
		return this;
	}
	/**
	 * Turns the truncated remainder into a modulo by adding the divisor when the remainder is
	 * negative. For example, -7 mod 3 gives remainder -1, then -1 + 3 = 2, while 7 mod 3 stays 1.
	 */
	@Override
	public Operand modAssign(Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		try {
			if( b.isScalar() ) {
				//Modulo by a scalar
				BigDecimal z = b.asBigDecimal();
				for( int i = 0; i < m.length; i++ ) {
					BigDecimal remainder = m[i].remainder(z);
					m[i] = remainder.signum() < 0 ? remainder.add(z) : remainder;  //Mod
				}
			} else { //Array
				//Modulo of this by array
				if( sameAs(b) ) {
					for( int i = 0; i < m.length; i++ ) {
						BigDecimal z = b.bigDecimalAt(i);
						BigDecimal remainder = m[i].remainder(z);
						m[i] = remainder.signum() < 0 ? remainder.add(z) : remainder;  //Mod
					}
				}else {
					machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
					return this;
				}
			}
		} catch( Exception e ) {
			machine.raiseErrorWith(R.string.ERR_DIVISION, e.getMessage());
		}
		return this;
	}
	/**
	 * Applies the same modulo rule to a single element, so -7 mod 3 gives 2.
	 */
	@Override
	public Operand modAssignAt(int i, Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		BigDecimal z = b.asBigDecimal();
		BigDecimal remainder = m[i].remainder(z);
 		m[i] = remainder.signum() < 0 ? remainder.add(z) : remainder;  //Mod
		return this;
	}
	/**
	 * Each element is raised with BigMath.power at the current precision. An exception is reported
	 * as an illegal-power error, and elements handled before it stay raised.
	 */
	@Override
	public Operand powerAssign(Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		try {
			if( b.isScalar() ) {
				//Raise to a scalar power
				BigDecimal z = b.asBigDecimal();
				for( int i = 0; i < m.length; i++ )
					m[i] = BigMath.power(m[i], z, BigMath.getPrecision() );  //a^b
			} else { //Array
				//Raise this to the array's powers
				if( sameAs(b) ) {
					for( int i = 0; i < m.length; i++ )
						m[i] = BigMath.power( m[i], b.bigDecimalAt(i), BigMath.getPrecision()); //a^b
				}else {
					machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
					return this;
				}
			}
		} catch( Exception e ) {
			machine.raiseErrorWith(R.string.ERR_ILLEGALBIGPOWER, e.getMessage());
		}
		return this;
	}
	/**
	 * Reads through bigDecimalAt and writes through setBigDecimalAt, so the constant check happens
	 * on the write, after the power has been computed.
	 */
	@Override
	public Operand powerAssignAt(int i, Operand b) {
		setBigDecimalAt(i, BigMath.power( bigDecimalAt(i), b.asBigDecimal(), BigMath.getPrecision()) ); //a^b
		return this;
	}
	/**
	 * Replaces each element with 1 if it was zero and with 0 otherwise, so 5 becomes 0 and 0
	 * becomes 1.
	 */
	@Override
	public Operand logicalNot() {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		for( int i = 0; i < m.length; i++ )
			m[i] = m[i].signum() == 0 ? BigDecimal.ONE : BigDecimal.ZERO;
		return this;
	}
	@Override
	public Operand logicalNotAt(int i) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		m[i] = m[i].signum() == 0 ? BigDecimal.ONE : BigDecimal.ZERO;
		return this;
	}
	/**
	 * Works on integer parts and writes each result back through setBigIntegerAt, which performs
	 * the constant check for each element. For example, 5.5 and 3 gives 5 & 3 = 1; orAssign and
	 * xorAssign work the same way.
	 */
	@Override
	public Operand andAssign(Operand b) {
		if( b.isScalar() ) {
			//And with a scalar
			BigInteger z = b.asBigInteger();
			for( int i = 0; i < m.length; i++ ) 
				setBigIntegerAt(i, bigIntegerAt(i).and(z));
		} else { //Array
			//And with array
			if( sameAs(b) ) {
				for( int i = 0; i < m.length; i++ )
					setBigIntegerAt(i, bigIntegerAt(i).and( b.bigIntegerAt(i) ));
			} else {
				machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
				return this;
			}
		}
		return this;
	}
	@Override
	public Operand andAssignAt(int i, Operand b) {	
		setBigIntegerAt(i, bigIntegerAt(i).and( b.asBigInteger() ));
		return this;
	}
	@Override
	public Operand orAssign(Operand b) {
		if( b.isScalar() ) {
			//Or with a scalar
			BigInteger z = b.asBigInteger();
			for( int i = 0; i < m.length; i++ ) 
				setBigIntegerAt(i, bigIntegerAt(i).or(z));
		} else { //Array
			//Or with array
			if( sameAs(b) ) {
				for( int i = 0; i < m.length; i++ )
					setBigIntegerAt(i, bigIntegerAt(i).or( b.bigIntegerAt(i) ));
			} else {
				machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
				return this;
			}
		}
		return this;

	}
	@Override
	public Operand orAssignAt(int i, Operand b) {
		setBigIntegerAt(i, bigIntegerAt(i).or(b.asBigInteger()));
		return this;
	}
	@Override
	public Operand xorAssign(Operand b) {
		if( b.isScalar() ) {
			//Xor with a scalar
			BigInteger z = b.asBigInteger();
			for( int i = 0; i < m.length; i++ ) 
				setBigIntegerAt(i, bigIntegerAt(i).xor(z));
		} else { //Array
			//Xor with array
			if( sameAs(b) ) {
				for( int i = 0; i < m.length; i++ )
					setBigIntegerAt(i, bigIntegerAt(i).xor( b.bigIntegerAt(i) ));
			} else {
				machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
				return this;
			}
		}
		return this;
	}
	@Override
	public Operand xorAssignAt(int i, Operand b) {
		setBigIntegerAt(i, bigIntegerAt(i).xor( b.asBigInteger() ));
		return this;
	}
	/**
	 * BigInteger.not gives -x-1 on the integer part, so 5 becomes -6 and 2.9 becomes -3.
	 */
	@Override
	public Operand bitwiseNot() {
		for( int i = 0; i < m.length; i++ ) 
			setBigIntegerAt(i, bigIntegerAt(i).not());
		return this;
	}
	@Override
	public Operand bitwiseNotAt(int i ) {
		setBigIntegerAt(i, bigIntegerAt(i).not());
		return this;
	}
	/**
	 * The shift count comes from asInt or intAt. For example, 3 shifted left by 2 gives 12, and a
	 * negative count shifts right instead.
	 */
	@Override
	public Operand shiftLeftAssign(Operand b) {
		if( b.isScalar() ) {
			//Shift left by a scalar
			int n = b.asInt();
			for( int i = 0; i < m.length; i++ ) 
				setBigIntegerAt(i, bigIntegerAt(i).shiftLeft(n));
		} else { //Array
			//Shift left by array
			if( sameAs(b) ) {
				for( int i = 0; i < m.length; i++ )
					setBigIntegerAt(i, bigIntegerAt(i).shiftLeft( b.intAt(i) ));
			} else {
				machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
				return this;
			}
		}
		return this;

	}
	@Override
	public Operand shiftLeftAssignAt(int i, Operand b) {
		setBigIntegerAt(i, bigIntegerAt(i).shiftLeft(b.asInt()));
		return this;
	}
	/**
	 * BigInteger.shiftRight rounds toward negative infinity, so -5 shifted right by 1 gives -3.
	 */
	@Override
	public Operand shiftRightAssign(Operand b) {
		if( b.isScalar() ) {
			//Shift right by a scalar
			int n = b.asInt();
			for( int i = 0; i < m.length; i++ ) 
				setBigIntegerAt(i, bigIntegerAt(i).shiftRight(n));
		} else { //Array
			//Shift right by array
			if( sameAs(b) ) {
				for( int i = 0; i < m.length; i++ )
					setBigIntegerAt(i, bigIntegerAt(i).shiftRight( b.intAt(i) ));
			} else {
				machine.raiseError(R.string.ERR_DIMENSIONS_DONT_MATCH);
				return this;
			}
		}
		return this;
	}
	@Override
	public Operand shiftRightAssignAt(int i, Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		setBigIntegerAt(i, bigIntegerAt(i).shiftRight(b.asInt()));
		return this;
	}
	/**
	 * Builds a new non-constant array with the same dimensions and leaves this unchanged.
	 * negateValue, by contrast, changes this in place.
	 */
	@Override
	public Operand absValue() {
		Operand riz = new BigDecimalArray( false, getDims(), machine);
		for( int i = 0; i < m.length; i++ )
			riz.setBigDecimalAt( i, m[i].abs());
		return riz;
	}
	/**
	 * Returns a new BigDecimalNumber holding one element's result; the trig At methods do the
	 * same.
	 */
	@Override
	public Operand absValueAt(int i) {
		return new BigDecimalNumber(true, m[i].abs(), machine);
	}
	@Override
	public Operand expValue() {
		Operand riz = new BigDecimalArray(false, getDims(), machine);
		for( int i = 0; i < m.length; i++ ) 
			riz.setBigDecimalAt(i, BigMath.exp(m[i], BigMath.getPrecision() ));
		return riz;
	}
	@Override
	public Operand expValueAt(int i) {
		return new BigDecimalNumber( true, BigMath.exp(m[i], BigMath.getPrecision() ), machine );
	}
	/**
	 * Each element is passed through toRadiansDecimal before BigMath.sin at the current precision;
	 * cos and tan follow the same pattern.
	 */
	@Override
	public Operand sin() {
		Operand riz = new BigDecimalArray(false, getDims(), machine);
		for( int i = 0; i < m.length; i++ ) 
			riz.setBigDecimalAt(i, BigMath.sin(toRadiansDecimal(m[i]), BigMath.getPrecision() ));
		return riz;
	}
	@Override
	public Operand sinAt(int i) {
		return new BigDecimalNumber( true, BigMath.sin(toRadiansDecimal(m[i]), BigMath.getPrecision()), machine );
	}
	@Override
	public Operand cos() {
		Operand riz = new BigDecimalArray(false, getDims(), machine);
		for( int i = 0; i < m.length; i++ ) 
			riz.setBigDecimalAt(i, BigMath.cos(toRadiansDecimal(m[i]), BigMath.getPrecision() ));
		return riz;
	}
	@Override
	public Operand cosAt(int i) {
		return new BigDecimalNumber( true, BigMath.cos(toRadiansDecimal(m[i]), BigMath.getPrecision() ), machine );
	}	
	@Override
	public Operand tan() {
		Operand riz = new BigDecimalArray(false, getDims(), machine);
		for( int i = 0; i < m.length; i++ )
			riz.setBigDecimalAt(i, BigMath.tan(toRadiansDecimal(m[i]), BigMath.getPrecision() ));
		return riz;
	}
	@Override
	public Operand tanAt(int i) {
		return new BigDecimalNumber( true, BigMath.tan(toRadiansDecimal(m[i]), BigMath.getPrecision() ), machine );
	}
	@Override
	public Operand negateValue() {
		//Flip sign
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		for( int i = 0; i < m.length; i++ )
			m[i] = m[i].negate();
		return this;
	}
	/**
	 * When b has a larger arity, this is converted with b.applyTo and the comparison is retried
	 * from the converted result. Otherwise the first unequal element decides: [1, 2] against
	 * scalar 2 returns the sign of 1 compared with 2, which is negative. Arrays of different
	 * shapes fall back to compareShape.
	 */
	@Override
	public int compareTo2(Operand b) {
		//Larger arity wins
		if( b.getArity() > getArity() )
			return b.applyTo(this).compareTo2(b);

		if( b.isScalar() ) {
			//Compare each element to the scalar
			BigDecimal z = b.asBigDecimal();
			int other;
			for( BigDecimal ival : m )
				if( (other = ival.compareTo(z)) != 0 )
					return other;
			return 0;//Match!
		}
		
		if( sameAs( b ) ) {
			//Compare each element
			int other;
			for( int i = 0; i < m.length; i++ ) {
				if( (other = m[i].compareTo( b.bigDecimalAt(i)) ) != 0 )
					return other;
			}
			//Same!
			return 0;
		} else
			return compareShape( b );
	}
	/**
	 * Compares one element either with a scalar or with each of b's first getRank() values in
	 * turn. The first mismatch returns 1 or -1, and 0 means the element equals all of them.
	 */
	@Override
	public int compareAt(int index, Operand b) {
		//Larger arity wins
		if( b.getArity() > getArity() )
			if( b.isScalar() )
				return b.resolveSelf().setBigDecimal(m[index]).compareTo2(b);
			else
				return b.applyTo(this).compareAt(index, b);

		if( b.isScalar() )
			return m[index].compareTo( b.asBigDecimal() );
		//Compare the element against each element of b
		BigDecimal z = m[index];
		int rank = b.getRank(), other;
		for( int i = 0; i < rank; i++ )
			if( (other = z.compareTo( b.bigDecimalAt(i) ) ) != 0 )
				if( other > 0 )
					return 1;
				else
					return -1;
		return 0;
	}

	/**
	 * A scalar fills every slot. For an array, the short-circuit reshapes only when the shapes
	 * differ, and values are copied only if the shape already matches or containsAll accepts b's
	 * dimensions.
	 */
	@Override
	public Operand withOperand(Operand b) {
		if( isConstant() ) {
			reportConstantError();
			return this;
		}
		if( b.isScalar() )
			Arrays.fill( m, b.asBigDecimal());
		else {
			if( sameAs( b ) || containsAll( b.getDims() ) )
				//Copy new values from b to this
				for( int i = 0; i < m.length; i++ )
					m[i] = b.bigDecimalAt(i);
		}
		return this;
	}
	/**
	 * Returns a new non-constant BigDecimal operand holding b's values, whether b is a scalar or
	 * an array; this itself is not changed.
	 */
	@Override
	public Operand applyTo(Operand b) {
		if( b.isScalar() )
			return new BigDecimalNumber( false, b.asBigDecimal(), machine );
		else
			return new BigDecimalArray( false, b.getDims(), machine ).withOperand(b);
	}
	/**
	 * Sorts the elements from index i inclusive to end exclusive in ascending numeric order; an
	 * unallocated array is left alone.
	 */
	@Override
	public void setSlot(int i, int end, boolean isReverse) {
		//Sort this portion
		if( m != null )
			Arrays.sort(m, i, end);
	}

	/**
	 * Writes the opcode, dimensions and values as tab-separated fields, with a leading tab only
	 * when the builder already holds text, so several operands can share one builder. visit reads
	 * the same three fields in the same order.
	 */
	@Override
	public StringBuilder appendTo(StringBuilder tw) {
		if( tw.length() > 0 )
			tw.append('\t');
		DataStream.appendInt(tw, getOpcode());
		tw.append('\t');
		DataStream.appendInts(tw, getDims());  
		tw.append('\t');
		DataStream.appendDecimals(tw, m);
		return tw;
	}
	/**
	 * Loads dimensions and values from the stream
	 */
	@Override
	public void visit(DataStream vals) {
		// A constant array is never reloaded; the error is reported and the stream is not read.
		if( isConstant() ) {
			reportConstantError();
			return;
		}
		// The first field must be this class's opcode as written by appendTo; otherwise loading
		// stops before anything changes.
		if( vals.readInt() != getOpcode() ) {
			machine.raiseError(R.string.ERR_LOADCODEERROR_DIMFLT);
			return;
		}
		int[] dims = vals.readInts();
		// A null dimension list leaves the array unchanged. Otherwise containsAll sets the new
		// shape, m is then replaced by the values read from the stream, and a null read is
		// reported as out of memory.
		if( dims != null ) {
			containsAll( dims );
			m = vals.readDecimals();
			if( m == null ) 
				machine.raiseError(R.string.ERR_OUTOFMEMORY);
		}
	}
}
