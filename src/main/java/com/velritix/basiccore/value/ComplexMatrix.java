/*
 * Keeps a multi-dimensional array of complex values in one flat Complex[] addressed by a single
 * position, and exposes it through the interpreter's Operand interface. Scalar accessors narrow
 * one cell to byte, char, int, long, float, double or a big-number type. All of them except
 * charAt2 refuse a cell with a nonzero imaginary part. Typed setters store their value as a
 * complex with a zero imaginary part, and every setter and in-place operation checks isConstant()
 * first, reporting instead of writing. Whole-array arithmetic takes either a scalar, which is
 * applied to every cell, or an operand of the same shape, combined cell by cell. Storage exists
 * only after containsAll succeeds, and appendTo and visit write and read the same tab-separated
 * sequence of opcode, dims and elements.
 */
package com.velritix.basiccore.value;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

public class ComplexMatrix extends DimensionedArray {
    /**
     * Flat storage for every cell. It stays null until containsAll accepts a shape, and
     * containsAll and visit replace it as a whole.
     */
    private Complex[] elements;


	public ComplexMatrix(boolean writeable, Interpreter machine) {
		super(writeable, machine);
	}

	public ComplexMatrix(boolean writeable, int[] dims, Interpreter machine) {
		super(writeable, machine);
		// Allocates zero-filled storage only if the dims are accepted; if matchesIntArray rejects
		// them, elements stays null.
		containsAll(dims);
	}

	@Override
    public boolean isUnit() {
	    return Math.abs(elements[count()].getReal()) == 1.0 && elements[count()].getImag() == 0.0 ;
	}

	@Override
    public int getOpcode() {
	    return 1031;
	}

	@Override
    public int getArity() {
    	return 10;
	}

	@Override
    public boolean isComplex() {
		return true;
	}
	/**
	 * Checks dims through matchesIntArray. On success it replaces the storage with getRank()
	 * cells, all set to Complex.ZERO, and discards the old contents; on rejection the old array is
	 * kept and false is returned.
	 */
	@Override
	public boolean containsAll(int[] dims) {
		if (!matchesIntArray(dims)) {
			return false;
		}
		elements = new Complex[getRank()];
		Arrays.fill(elements, Complex.ZERO);
	   return true;
	}

	// conversions for in place data access

	@Override
	public byte byteAt(final int index) {
		// Every checked narrowing accessor first rejects a cell with any imaginary part. It
		// reports the cell in stringAt form and returns zero.
		if(elements[index].getImag() != 0.0) {
			machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO,stringAt(index));
			return 0;
		}
		final double value = elements[index].getReal();
		// The upper bound is 255, not Byte.MAX_VALUE, and the cast goes through int, so 200.0
		// comes back as (byte) 200, which is -56.
		if (value >= Byte.MIN_VALUE && value <= 255.0) {
			return (byte) value;
		}
		// An out-of-range value is reported as underflow or overflow with the cell and a per-type
		// code, and zero is returned.
		if(value < Byte.MIN_VALUE) {
			reportFractionUnderflow(elements[index],1015);
		} else {
			reportFractionOverflow(elements[index],1015);
		}
		return 0;
	}
	@Override
	public char charAt2(final int index) {
		// Only the real part is narrowed here; the imaginary part is not examined.
		final double value = elements[index].getReal();
		if (value >= Character.MIN_VALUE && value <= Character.MAX_VALUE) {
			return (char) value;
		}
		if(value < 0) {
			reportFractionUnderflow(elements[index],1016);
		} else {
			reportFractionOverflow(elements[index],1016);
		}
		return 0;	}

	@Override
	public int intAt(final int index) {
		if(elements[index].getImag() != 0.0) {
			machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO,stringAt(index));
			return 0;
		}
		final double value = elements[index].getReal();
		// The accepted range covers both signed and unsigned 32-bit values. Casting through long
		// keeps the low 32 bits, so 4294967295.0 becomes -1.
		if (value >= Integer.MIN_VALUE  && value <= 4294967295.0) {
			return (int) (long) value;
		}
		if(value < Integer.MIN_VALUE) {
			reportFractionUnderflow(elements[index],1017);
		} else {
			reportFractionOverflow(elements[index],1017);
		}
		return 0;
	}

	@Override
	public long longAt(final int index) {
		if(elements[index].getImag() != 0.0) {
			machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO,stringAt(index));
			return 0L;
		}
		final double value = elements[index].getReal();
		if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) {
			return (long) value;
		}
		if(value < Long.MIN_VALUE) {
			reportFractionUnderflow(elements[index],1018);
		} else {
			reportFractionOverflow(elements[index],1018);
		}
		return 0L;
	}

	@Override
	public float floatAt(final int index) {
		if(elements[index].getImag() != 0.0) {
			machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO,stringAt(index));
			return 0;
		}
		final double value = elements[index].getReal();
		if (value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE) {
			return (float) value;
		}
		if(value < -Float.MAX_VALUE) {
			reportFractionUnderflow(elements[index],1019);
		} else {
			reportFractionOverflow(elements[index],1019);
		}
		return 0;
	}

	@Override
	public double doubleAt(final int index) {
		if(elements[index].getImag() != 0.0) {
			machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO,stringAt(index));
			return 0;
		}
		return elements[index].getReal();
		
	}

	@Override
	public BigInteger bigIntegerAt(final int index) {
		if(elements[index].getImag() != 0.0) {
			machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO,stringAt(index));
			return BigInteger.ZERO;
		}
		// Going through Double.toString makes the decimal match the printed double. toBigInteger
		// then truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
		return new BigDecimal(Double.toString(elements[index].getReal())).toBigInteger();
	}

	@Override
	public BigDecimal bigDecimalAt(final int index) {
		if(elements[index].getImag() != 0.0) {
			machine.reportError(R.string.ERR_IMAGINARY_NOT_ZERO,stringAt(index));
			return BigDecimal.ZERO;
		}
		return new BigDecimal(Double.toString(elements[index].getReal()));
	}

	@Override
	public Complex asReference() {
		// The scalar view of the array is its first cell in flat order.
		return elements[0];
	}

	@Override
	public Complex referenceAt(final int index) {
		return elements[index];
	}
	@Override
	public String stringAt(final int index) {
		Complex value = elements[index];
		// A real-only value prints as a plain number. A mixed value prints with an explicit sign,
		// so real 3 with imaginary -2 gives "3 - 2i".
		if (value.getImag() == 0) return formatNumber(value.getReal());
		// A purely imaginary value is written with a leading "j" and no trailing "i".
		if (value.getReal() == 0) return "j"+formatNumber(value.getImag());
		if (value.getImag() < 0) {
			return formatNumber(value.getReal())+" - "+formatNumber(-value.getImag())+"i";
		}
		return formatNumber(value.getReal())+" + "+formatNumber(value.getImag())+"i";
	}
	// in place assignment operations

	@Override
	public Operand setByteAt(final int index, final byte value) {
		if (isConstant()) {
			reportConstantError();
		} else {
			// Each typed setter stores its value as the real part, with an imaginary part of zero;
			// a constant array is left untouched after the error report.
			elements[index] = new Complex(value,0.0);
		}
		return this;
	}

	@Override
	public Operand setCharAt(final int index, final char value) {
		if (isConstant()) {
			reportConstantError();
		} else {
			elements[index] = new Complex(value,0.0);
		}
		return this;

	}

	@Override
	public Operand setIntAt(final int index, final int value) {
		if (isConstant()) {
			reportConstantError();
		} else {
			elements[index] = new Complex(value,0.0);
		}
		return this;
	}

	@Override
	public Operand setLongAt(final int index, final long value) {
		if (isConstant()) {
			reportConstantError();
		} else {
			elements[index] = new Complex(value,0.0);
		}
		return this;
	}

	@Override
	public Operand setFloatAt(final int index,final float value) {
		if (isConstant()) {
			reportConstantError();
		} else {
			elements[index] = new Complex(value,0.0);
		}
		return this;
	}

	@Override
	public Operand setDoubleAt(final int index,final double value) {
		if (isConstant()) {
			reportConstantError();
		} else {
			elements[index] = new Complex(value,0.0);
		}
		return this;

	}

	@Override
	public Operand setBigIntegerAt(final int index, final BigInteger x) {
		if (isConstant()) {
			reportConstantError();
		} else if (x.compareTo(RealNumber.minDoubleInteger) >= 0
				  && x.compareTo(RealNumber.maxDoubleInteger) <= 0) {
			// Values inside RealNumber's integer bounds are converted through their decimal
			// string. Values outside are reported with this class's opcode rather than a per-type
			// code, and the cell is unchanged.
			elements[index] = new Complex(Double.parseDouble(x.toString()),0.0);
		} else if (x.compareTo(RealNumber.minDoubleInteger) < 0) {
			reportBigIntegerUnderflow(x, getOpcode());
		} else {
			reportBigIntegerOverflow(x, getOpcode());
		}
		return this;
	}

	@Override
	public Operand setBigDecimalAt(final int index, final BigDecimal x) {
		if (isConstant()) {
			reportConstantError();
		} else if (x.compareTo(RealNumber.minDoubleDecimal) >= 0
				  && x.compareTo(RealNumber.maxDoubleDecimal) <= 0) {
			// doubleValue rounds to the nearest double. Out-of-range decimals are reported like
			// big integers and leave the cell as it was.
			elements[index] = new Complex(x.doubleValue(),0.0);
		} else if (x.compareTo(RealNumber.minDoubleDecimal) < 0) {
			reportBigDecimalUnderflow(x, getOpcode());
		} else {
			reportBigDecimalOverflow(x, getOpcode());
		}
		return this;
	}

	@Override
	public Operand setReferenceAt(final int index, final Complex value) {
		if (isConstant()) {
			reportConstantError();
		} else {
			// The given Complex object is stored directly, so the cell holds the same reference
			// the caller passed.
			elements[index] = value;
		}
		return this;
	}

	@Override
	public Operand setStringAt(final int index, final String value) {
		if (isConstant()) {
			reportConstantError();
		} else {
			try {
				elements[index] = Complex.parse(value);
			} catch(Exception ex) {
				// parse errors leave the element unchanged
			}
		}
		return this;
	}

	@Override
	public Operand assignValueAt(final int index, final Operand value) {
		// Only the right operand's asReference() value is stored, whatever its shape.
		return setReferenceAt(index, value.asReference());
	}

	@Override
	public Operand assignValue(final Operand right) {
		if (isConstant()) {
			reportConstantError();
		} else if (right.isScalar()) {
			// A scalar right side puts the same Complex reference into every cell and keeps the
			// current shape.
			Complex value = right.asReference();
			for(int ii=0; ii<elements.length; ii++) elements[ii] = value;
		} else {
			// A right side of a different shape reshapes this array first. Cells are then copied
			// by flat index, so after reshaping both sides hold the same number of cells.
			if (!sameAs(right)) {
				containsAll(right.getDims());
			}
			for(int ii=0; ii<elements.length; ii++) elements[ii] =
					right.referenceAt(ii);
		}
		return this;
	}

   @Override
   public Operand incrementValue() {
		if (isConstant()) {
			reportConstantError();
		} else {
			for(int ii=0;ii<elements.length;ii++) {
				// Each cell is replaced by its incrementReal result across the whole flat array;
				// decrementValue mirrors this with decrementReal.
				elements[ii] = elements[ii].incrementReal();
			}
		}
		return this;
	}

	@Override
	public Operand incrementValueAt(final int index) {
		if(isConstant()) {
			reportConstantError();
		} else {
			elements[index] = elements[index].incrementReal();
		}
		return this;
	}

	@Override
   public Operand decrementValue() {
		if (isConstant()) {
			reportConstantError();
		} else {
			for(int ii=0;ii<elements.length;ii++) {
				elements[ii] = elements[ii].decrementReal();
			}
		}
		return this;
	}

	@Override
	public Operand decrementValueAt(final int index) {
		if (isConstant()) {
			reportConstantError();
		} else {
			elements[index] = elements[index].decrementReal();
		}
		return this;
	}

	@Override
   public Operand addAssign(final Operand right) {
		if (isConstant()) {
			reportConstantError();
		} else if (right.isScalar()) {
			Complex r = right.asReference();
			for(int ii=0;ii<elements.length;ii++) {
				elements[ii] = elements[ii].add(r);
			}
		} else  if (!sameAs(right)) {
			// A non-scalar operand of another shape changes nothing and only reports a dimension
			// error. subtractAssign, multiplyAssign and divideAssign follow the same pattern.
			machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
			return this;
		} else {
			for(int ii=0;ii<elements.length;ii++) {
				elements[ii] = elements[ii].add(right.referenceAt(ii));
			}
		}
		return this;
	}

	@Override
	public Operand addAssignAt(final int index,final Operand right) {
		if (isConstant()) {
			reportConstantError();
		} else {
			elements[index] = elements[index].add(right.asReference());
		}
		return this;
	}

	@Override
   public Operand subtractAssign(final Operand right) {
		if (isConstant()) {
			reportConstantError();
		} else if (right.isScalar()) {
			Complex r = right.asReference();
			for(int ii=0;ii<elements.length;ii++) {
				elements[ii] = elements[ii].subtract(r);
			}
		} else  if (!sameAs(right)) {
			machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
			return this;
		} else {
			for(int ii=0;ii<elements.length;ii++) {
				elements[ii] = elements[ii].subtract(right.referenceAt(ii));
			}
		}
		return this;
	}

	@Override
	public Operand subtractAssignAt(final int index, final Operand right) {
		if (isConstant()) {
			reportConstantError();
		} else {
			elements[index] = elements[index].subtract(right.asReference());
		}
		return this;
	}

	@Override
   public Operand multiplyAssign(final Operand right) {
		if (isConstant()) {
			reportConstantError();
		} else if (right.isScalar()) {
			Complex r = right.asReference();
			for(int ii=0;ii<elements.length;ii++) {
				elements[ii] = elements[ii].multiply(r);
			}
		} else  if (!sameAs(right)) {
			machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
			return this;
		} else {
			for(int ii=0;ii<elements.length;ii++) {
				elements[ii] = elements[ii].multiply(right.referenceAt(ii));
			}
		}
		return this;
	}

	@Override
	public Operand multiplyAssignAt(final int index, final Operand right) {
		if (isConstant()) {
			reportConstantError();
		} else {
			elements[index] = elements[index].multiply(right.asReference());
		}
		return this;
	}

	@Override
   public Operand divideAssign(final Operand right) {
		if (isConstant()) {
			reportConstantError();
		} else if (right.isScalar()) {
			Complex r = right.asReference();
			// A zero scalar divisor is reported before any cell changes.
			if (r.equals(Complex.ZERO)) {
				machine.reportError(R.string.ERR_DIVIDEBYZERO);
				return this;
			}
			for(int ii = 0; ii < elements.length; ii++) {
				elements[ii] = elements[ii].divide(r);
			}
		} else  if (!sameAs(right)) {
			machine.reportError(R.string.ERR_DIMENSIONS_DONT_MATCH);
			return this;
		} else {
			for(int ii = 0; ii < elements.length; ii++) {
				Complex r = right.referenceAt(ii);
				// The first zero divisor stops the loop: earlier cells already hold their
				// quotients, and later cells keep their old values. For example, dividing [4,6,8]
				// by [2,0,1] leaves [2,6,8].
				if (r.equals(Complex.ZERO)) {
					machine.reportError(R.string.ERR_DIVIDEBYZERO);
					return this;
				}
				elements[ii] = elements[ii].divide(r);
			}
		}
		return this;
	}

	@Override
	public Operand divideAssignAt(final int index, final Operand right) {
		if (isConstant()) {
			reportConstantError();
		} else {
			Complex r = right.asReference();
			if (r.equals(Complex.ZERO)) {
				machine.reportError(R.string.ERR_DIVIDEBYZERO);
				return this;
			}
			elements[index] = elements[index].divide(r);
		}
		return this;
	}

	@Override
   public Operand absValue() {
   	// Builds a new array with the same dims and leaves this one unmodified; expValue, sin, cos and
   	// tan work the same way.
   	Operand result = new ComplexMatrix(false, getDims(), machine);
   	for(int ii = 0; ii < elements.length; ii++) {
   		result.setReferenceAt(ii,elements[ii].abs());
   	}
		return result;
	}

	@Override
	public Operand absValueAt(final int index) {
		// The per-index variants wrap a single result in a new ComplexNumber instead of an array.
		return new ComplexNumber(true, elements[index].abs(), machine);
	}

	@Override
	public Operand expValue() {
		Operand result = new ComplexMatrix(false, getDims(), machine);
		for(int ii = 0; ii < elements.length; ii++) {
			result.setReferenceAt(ii,elements[ii].exp());
		}
		return result;
	}

	@Override
	public Operand expValueAt(final int index) {
		return new ComplexNumber(true, elements[index].exp(), machine);
	}

	@Override
	public Operand sin() {
		Operand result = new ComplexMatrix(false, getDims(), machine);
		for(int ii = 0; ii < elements.length; ii++) {
			result.setReferenceAt(ii,elements[ii].sin());
		}
		return result;
	}

	@Override
	public Operand sinAt(final int index) {
		return new ComplexNumber(true, elements[index].sin(), machine);
	}

	@Override
	public Operand cos() {
		Operand result = new ComplexMatrix(false, getDims(), machine);
		for(int ii = 0; ii < elements.length; ii++) {
			result.setReferenceAt(ii,elements[ii].cos());
		}
		return result;
	}

	@Override
	public Operand cosAt(final int index) {
		return new ComplexNumber(true, elements[index].cos(), machine);
	}

	@Override
	public Operand tan() {
		Operand result = new ComplexMatrix(false, getDims(), machine);
		for(int ii = 0; ii < elements.length; ii++) {
			result.setReferenceAt(ii,elements[ii].tan());
		}
		return result;
	}

	@Override
	public Operand tanAt(final int index) {
		return new ComplexNumber(true, elements[index].tan(), machine);
	}

	@Override
	public Operand negateValue() {
		if (isConstant()) {
			reportConstantError();
		} else {
			for(int ii=0;ii<elements.length;ii++) {
				// Negates in place by multiplying each cell by Complex.MINUS_ONE.
				elements[ii] = elements[ii].multiply(Complex.MINUS_ONE);
			}
		}
		return this;
	}


	@Override
   public int compareTo2(Operand right) {
		// When the right operand reports a higher arity than this class's 10, this array is first
		// converted with right.applyTo. The comparison is then run again from the converted value.
		if (right.getArity() > getArity()) {
			return right.applyTo(this).compareTo2(right);
		}
		// Against a scalar, the cells are compared in flat order and the first non-zero result
		// decides. The result is 0 only if every cell compares equal.
		if (right.isScalar()) {
			Complex r = right.asReference();
			for(Complex x : elements) {
				int cmp;
				if ((cmp = x.compare(r)) != 0) {
					return cmp;
				}
			}
			return 0;
		} else if (sameAs(right)) {
			for(int ii=0; ii<elements.length; ii++) {
				Complex r = right.referenceAt(ii);
				int cmp;
				if ((cmp = elements[ii].compare(r)) != 0) {
					return cmp;
				}
			}
			return 0;
		}
		// Operands whose shapes differ are ordered by compareShape alone.
		return compareShape(right);
	}

	@Override
	public int compareAt(final int index, final Operand right) {
		if (right.getArity() > getArity()) {
			if (right.isScalar()) {
				// For a higher-arity scalar, this cell is loaded into right.resolveSelf() and
				// compared there as a whole.
				return right.resolveSelf().setReference(elements[index]).compareTo2(right);
			}
			return right.applyTo(this).compareAt(index, right);
		}
		if (right.isScalar()) {
			return elements[index].compare(right.asReference());
		}
		int cmp, ii;
		final Complex x = elements[index];
		// Against an array, this one cell is checked against right's first getRank() cells. The
		// first unequal comparison returns 1 or -1 by its sign.
		int t = right.getRank();
		for(ii=0; ii<t; ii++) {
			if ((cmp = x.compare(right.referenceAt(ii))) > 0) {
				return 1;
			}
			if (cmp < 0) {
				return -1;
			}
		}
		return 0;
	}

	@Override
	public Operand withOperand(Operand x) {
		if (isConstant()) {
			reportConstantError();
		} else {
			if (x.isScalar()) {
				// A scalar fills every cell with the same reference and keeps the current shape.
				Arrays.fill(elements, x.asReference());
			} else {
				if (!sameAs(x)) {
					// When the shapes differ, the array is reshaped to x's dims before the
					// cell-by-cell copy.
					if (!containsAll(x.getDims())) {
						// containsAll reports the error
						return this;
					}
				}
				for(int ii=0; ii<elements.length; ii++) {
					elements[ii] = x.referenceAt(ii);
				}
			}
		}
		return this;

	}

	@Override
	public Operand applyTo(Operand x) {
		if (x.isScalar()) {
			// Converts x into this class's representation: a new ComplexNumber for a scalar, or
			// otherwise a new ComplexMatrix with x's dims, filled by withOperand. compareTo2 and
			// compareAt rely on this when promoting.
			return new ComplexNumber(false, x.asReference(), machine);
		} else {
			return new ComplexMatrix(false, x.getDims(), machine).withOperand(x);
		}
	}

	// sorts the elements from index (inclusive) to type (exclusive)
	@Override
   public void setSlot(final int index, final int type, final boolean capacity) {
		// Sorts the half-open range from index to type using Complex's natural ordering. It does
		// nothing if storage has not been allocated yet.
		if (elements != null) {
			Arrays.sort(elements,index,type);
		}
	}

	// save and restore

	@Override
	public StringBuilder appendTo(StringBuilder out) {
		
		// A separating tab is added only when the buffer already has content, so several records
		// can be chained in one builder.
		if (out.length() > 0) {
			out.append('\t');
		}
		// The field order of opcode, dims and elements must match the order in which visit reads
		// them back.
		DataStream.append(out, getOpcode());
		out.append('\t');
		DataStream.append(out, getDims());
		out.append('\t');
		DataStream.append(out, elements);
		return out;
	}

	@Override
   public void visit(DataStream in) {
		if (isConstant()) {
			reportConstantError();
			return;
		}
		// A record whose leading opcode differs from this class's is rejected before the dims or
		// cells are read.
		if (in.readInt() != getOpcode()) {
			machine.reportError(R.string.ERR_LOADCODEERROR_DIMFLT);
			return;
		}
		int[] dims = in.readIntArray();
		if (dims != null) {
			// The dims first allocate zeroed storage, which the array read from the stream then
			// replaces. A null read is reported as out of memory, and a null dims array leaves
			// everything unchanged.
			containsAll(dims);
		    elements = in.readComplexArray();
			if (elements == null) {
				machine.reportError(R.string.ERR_OUTOFMEMORY);
			}
		}
	}

}
