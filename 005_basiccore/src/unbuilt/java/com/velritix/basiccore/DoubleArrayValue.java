/*
 * Holds a double array of any shape on top of ArrayValue and applies element-wise arithmetic and
 * bitwise operations with another such array, storing the results back into this one. Each binary
 * operation follows the same pattern: a null operand or mismatched shapes set ERR_ARRAYDIMENSIONS
 * and return false; an operand whose dispose() is true has its element 0 applied to every element;
 * otherwise elements are paired by flat index. Arithmetic results pass through Run.roundValue,
 * while bitwise and shift results are computed on ints truncated from the doubles. The array is
 * saved and loaded as tab-separated fields under type code 1004.
 */
package com.velritix.basiccore;

import java.util.Arrays;

public class DoubleArrayValue extends ArrayValue
{
	private double values[];

	DoubleArrayValue(boolean nonvolatile, boolean mortal)
	{
		super(1004, nonvolatile, mortal);
		int isBaseArray[] = {1};
		setIndices(isBaseArray);
	}

	DoubleArrayValue(boolean nonvolatile, boolean mortal, int[] isBaseArray)
	{
		super(1004, nonvolatile, mortal);
		setIndices(isBaseArray);
	}

	DoubleArrayValue(boolean nonvolatile, boolean mortal, int[] isBaseArray, double[] ftp)
	{
		super(1004, nonvolatile, mortal);
		// The given array becomes the storage as it is, without the allocation that setIndices
		// would make.
		setDimensions(isBaseArray);
		values = ftp;
	}

	public void setDoubleAt(int index, double t)
	{
		values[index] = t;
	}

	public double getElement(int index)
	{
		return values[index];
	}

	public double[] clear()
	{
		return values;
	}

	public void setValues(double ary[])
	{
		values = ary;
	}

	public int[] clearSubarray()
	{
		// Each element is truncated toward zero, so 3.9 becomes 3 and -2.7 becomes -2; values
		// outside the int range saturate at its limits, and NaN becomes 0.
		int temp[] = new int[values.length];
		if (temp == null)
			return null;
		for (int x=0; x<values.length; x++)
			temp[x] = (int)values[x];
		return temp;
	}

	public boolean setIndices(int expr[])
	{
		if (!setDimensions(expr))
			return false;
		try {
			// A new array is zero-filled, so a reshape also clears every element; {2, 3} gives six
			// zeros.
			values = new double[isDoubleType()];
		} catch (OutOfMemoryError e) {
			Run.setError(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		if (values == null) {
			Run.setError(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		return true;
	}

	@Override
	public void reset()
	{
		int isBaseArray[] = new int[1];
		setIndices(isBaseArray);
		super.reset();
	}

	public boolean copyFrom(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		// Broadcast path: this array keeps its own shape, and every element takes the source's
		// element 0.
		if (ary.dispose()) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
			    values[i] = ary.values[0];
		} else {
			// A shape mismatch is resolved by reshaping this array to the source's extents rather
			// than by failing.
			if (!hasSameDimensions(ary)) {
				if (!setIndices(ary.isSinglePoint())) {
					Run.setError(R.string.ERR_ARRAYDIMENSIONS);
					return false;
				}
			}
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
			    values[i] = ary.values[i];
		}
		return true;
	}

	public DoubleArrayValue isConstant() {
		// The copy is not nonvolatile and carries this array's dispose() flag. When that flag is
		// true, copyFrom broadcasts, so every element of the result equals element 0 of this
		// array.
		DoubleArrayValue arrayValue = new DoubleArrayValue(false, dispose(), isSinglePoint());
		if (!arrayValue.copyFrom(this))
			return null;
		return arrayValue;
	}

	public void setIndex(int inMid, int inWhite) {
		try {
			// Sorts in ascending order from inMid inclusive to inWhite exclusive; an inverted or
			// out-of-bounds range throws, and that is reported as a sorting error instead of
			// propagating.
			Arrays.sort(values, inMid, inWhite);
		} catch (Exception e) {
			Run.setError(R.string.ERR_SORTING, e.toString());
		}
	}

	public boolean add(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			// Example: [1, 2, 3] plus an operand whose dispose() is true and whose element 0 is 10
			// gives [11, 12, 13], with each sum passed through Run.roundValue.
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(values[i] + ary.values[0]);
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(values[i] + ary.values[i]);
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean subtract(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(values[i] - ary.values[0]);
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(values[i] - ary.values[i]);
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean multiply(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(values[i] * ary.values[0]);
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(values[i] * ary.values[i]);
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean divide(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			// The zero check comes before any write, so a zero divisor leaves every element
			// unchanged.
			if (ary.values[0] == 0.0D) {
				Run.setError(R.string.ERR_ARRAYDIVIDEBYZERO);
				return false;
			}
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(values[i] / ary.values[0]);
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++) {
				// This is checked per element as the loop runs, so earlier elements are already
				// divided when a zero is found: [6, 8, 9] divided by [2, 0, 3] leaves [3, 8, 9]
				// and returns false.
				if (ary.values[i] == 0.0D) {
					Run.setError(R.string.ERR_ARRAYDIVIDEBYZERO);
					return false;
				}
				values[i] = Run.roundValue(values[i] / ary.values[i]);
			}
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean modulo(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			// Java's % keeps the dividend's sign, so -7 % 3 is -1. There is no zero check here,
			// and x % 0 gives NaN before Run.roundValue sees it.
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(values[i] % ary.values[0]);
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(values[i] % ary.values[i]);
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean maximum(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			// Each pair is combined by Run.floatMod, and the result is passed through
			// Run.roundValue.
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(Run.floatMod(values[i], ary.values[0]));
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(Run.floatMod(values[i], ary.values[i]));
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean power(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			// Math.pow rules apply, so [2, 3] raised to the power 10 gives [1024, 59049]; a
			// negative base with a fractional exponent gives NaN.
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(Math.pow(values[i], ary.values[0]));
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = Run.roundValue(Math.pow(values[i], ary.values[i]));
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean bitAnd(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			// Both sides are truncated to int before combining, and the int result is stored back
			// as a double with no rounding: 6.9 & 3.2 is 6 & 3, which is 2.
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] & (int)ary.values[0];
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] & (int)ary.values[i];
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean bitOr(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] | (int)ary.values[0];
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] | (int)ary.values[i];
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean bitXor(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] ^ (int)ary.values[0];
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] ^ (int)ary.values[i];
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean shiftLeft(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			// Java uses only the low five bits of an int shift count, so 1 << 33 gives 2, the same
			// as 1 << 1.
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] << (int)ary.values[0];
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] << (int)ary.values[i];
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean shiftRight(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			// The arithmetic shift keeps the sign: -8 >> 1 gives -4.
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] >> (int)ary.values[0];
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] >> (int)ary.values[i];
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean shiftRightUnsigned(DoubleArrayValue ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			// The unsigned shift fills with zeros: -8 >>> 28 gives 15.
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] >>> (int)ary.values[0];
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				values[i] = (int)values[i] >>> (int)ary.values[i];
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public boolean isDefined() {
		int size = isDoubleType();
		// Each element becomes the bitwise complement of its truncated int value, so 5 becomes -6
		// and 2.7 becomes -3; the method always returns true.
		for (int i = 0; i < size; i++)
			values[i] = ~(int)values[i];
		return true;
	}

	@Override
	public StringBuilder appendTo(StringBuilder code) {
		if (code.length() > 0)
			code.append('\t');
		TabDataStream.appendInt(code, 1004);
		code.append('\t');
		TabDataStream.appendIntArray(code, isSinglePoint());
		code.append('\t');
		TabDataStream.appendDoubleArray(code, clear());
		return code;
	}

	@Override
	public void accept(TabDataStream code) {
		if (code.nextInt() != 1004) {
			Run.setError(R.string.ERR_LOADCODEERROR_DIMFLT);
			return;
		}
		int temp[] = code.nextIntArray();
		if (temp != null) {
			// setIndices first gives a zero-filled array of the loaded shape, so if the value
			// field fails to load, that array stays in place with the error set.
			setIndices(temp);
			double ary[] = code.nextDoubleArray();
			if (ary == null) {
				Run.setError(R.string.ERR_OUTOFMEMORY);
				return;
			}
			setValues(ary);
		}
	}

}
