/*
 * Stores a dimensioned array of doubles under type code 1004 and applies arithmetic and bitwise
 * operators to it in place. The right-hand operand is either a scalar or an array of equal shape.
 * Each binary operator follows one pattern: a null operand reports an error and returns false, a
 * scalar operand's element 0 is applied to every element, and otherwise hasSameDimensions must
 * hold or the call fails before anything changes. Arithmetic results pass through Run.roundValue.
 * Bitwise results are computed on int-truncated operands and stored back as doubles.
 */
package com.velritix.basiccore;

import java.util.Arrays;

public class DoubleArray extends DimArray
{
	/**
	 * Backing values in flat order. After allocate the length matches getLength(), but setValues,
	 * the four-argument constructor and accept can install an array of another length.
	 */
	private double[] progress;
	
	DoubleArray(boolean isStatic, boolean isScalar)
	{
		super(1004, isStatic, isScalar);
		
		// create an array of size 1, so we can refer to element 0
		allocate(new int[]{1});
	}
	DoubleArray(boolean isStatic, boolean isScalar, int[] dim)
	{
		super(1004, isStatic, isScalar);
		allocate(dim);
	}
	/**
	 * Adopts the caller's array itself rather than copying it, so later writes through either
	 * reference are seen by both.
	 */
	DoubleArray(boolean isStatic, boolean isScalar, int[] dim, double[] values)
	{
		super(1004, isStatic, isScalar);
		setDimensions(dim);
		progress = values;
	}
	public void setAt(int index, double value)
	{
		progress[index] = value;
	}
	public double getAt(int index)
	{
		return progress[index];
	}
	/**
	 * Returns the live backing array, not a copy, so changes made by callers alter this object.
	 */
	public double[] reset()
	{
		return progress;
	}
	public void setValues(double[] values)
	{
		progress = values;
	}
	/**
	 * The int cast truncates toward zero, so {2.7, -2.7} becomes {2, -2}.
	 */
	public int[] getText()
	{
		int[] result = new int[progress.length];
		if (result == null)
		{
			return null;
		}
		for (int i = 0; i < progress.length; i++)
		{
			result[i] = (int)progress[i];
		}
		return result;
	}
	/**
	 * If setDimensions rejects dim, the old values stay in place; on success the previous values
	 * are discarded and every element starts at 0.0.
	 */
	public boolean allocate(int[] dim)
	{
		if (!setDimensions(dim))
		{
			return false;
		}
		
		try
		{
			progress = new double[getLength()];
		}
		catch (OutOfMemoryError diaper)
		{
			Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		if (progress == null)
		{
			Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		return true;
	}

	@Override
	public void copy()
	{
		// Storage is shrunk through allocate with a one-entry dimension array holding 0 before the
		// superclass copy runs.
		allocate(new int[1]);
		super.copy();
	}
	
	/**
	 * With a scalar right side, every element takes rhs's element 0 and this array keeps its
	 * shape. Otherwise a differently shaped target is first reallocated to rhs's dimensions.
	 * Unlike the operators below, a shape difference alone does not make assign fail; only a
	 * failing allocate does.
	 */
	public boolean assign(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = rhs.progress[0];
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				if (!allocate(rhs.getDimensions()))
				{
					Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
					return false;
				}
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = rhs.progress[i];
			}
		}
		
		return true;
	}
	
	/**
	 * Builds a non-static array with the same scalar flag and dimensions, fills it through assign,
	 * and returns null if assign fails.
	 */
	public DoubleArray copy3()
	{
		DoubleArray res = new DoubleArray(false, isScalar(), getDimensions());
		if (!res.assign(this))
		{
			return null;
		}
		return res;
	}

	/**
	 * Sorts ascending from start inclusive to end exclusive. A reversed or out-of-range span makes
	 * Arrays.sort throw before it touches the array; the exception text is then recorded through
	 * Run.setErrorCode instead of propagating.
	 */
	public void sortRange(int start, int end)
	{
		try
		{
			Arrays.sort(this.progress, start, end);
		}
		catch (Exception diaper)
		{
			Run.setErrorCode(R.string.ERR_SORTING, diaper.toString());
		}
	}
	
	/**
	 * Example: {1, 2, 3} plus scalar {10} gives {11, 12, 13}, each sum then passed through
	 * Run.roundValue; adding a two-element array fails on the shape check.
	 */
	public boolean add(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(progress[i] + rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(progress[i] + rhs.progress[i]);
			}
		}
		
		return true;
	}

	/**
	 * Follows the same pattern as add with lhs minus rhs, so {5, 5} minus {1, 2} gives {4, 3}
	 * before rounding.
	 */
	public boolean subtract(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(progress[i] - rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(progress[i] - rhs.progress[i]);
			}
		}
		
		return true;
	}

	public boolean multiply(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(progress[i] * rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(progress[i] * rhs.progress[i]);
			}
		}
		
		return true;
	}

	/**
	 * A zero scalar divisor is rejected before any element changes. In the element-wise case each
	 * divisor is checked only when the loop reaches it, so for {8, 6, 4} divided by {2, 0, 1} the
	 * first element has already become 4 when the zero stops the call.
	 */
	public boolean divide(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			if (rhs.progress[0] == 0)
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIVIDEBYZERO);
				return false;
			}
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(progress[i] / rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				if (rhs.progress[i] == 0)
				{
					Run.reportErrorCode(R.string.ERR_ARRAYDIVIDEBYZERO);
					return false;
				}
				progress[i] = Run.roundValue(progress[i] / rhs.progress[i]);
			}
		}
		
		return true;
	}

	/**
	 * Java's floating-point remainder takes its sign from the dividend: -7 % 3 gives -1, and 7.5 %
	 * 2 gives 1.5.
	 */
	public boolean modulo(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(progress[i] % rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(progress[i] % rhs.progress[i]);
			}
		}
		
		return true;
	}

	/**
	 * Each pair of values is passed to Run.sendTouchPoint, and the result is rounded like the
	 * other arithmetic operators.
	 */
	public boolean combine(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(Run.sendTouchPoint(progress[i], rhs.progress[0]));
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(Run.sendTouchPoint(progress[i], rhs.progress[i]));
			}
		}
		
		return true;
	}

	/**
	 * Applies Math.pow to each element, e.g. {2, 3} raised to the scalar {2} gives {4, 9}; a
	 * negative base with a fractional exponent yields NaN from Math.pow.
	 */
	public boolean power(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(Math.pow(progress[i], rhs.progress[0]));
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = Run.roundValue(Math.pow(progress[i], rhs.progress[i]));
			}
		}
		
		return true;
	}

	/**
	 * Both operands are cast to int first, which drops fractions: 6.9 AND 3.2 is computed as 6 &
	 * 3, giving 2.0. No rounding step follows.
	 */
	public boolean bitwiseAnd(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])&((int)rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])&((int)rhs.progress[i]);
			}
		}
		
		return true;
	}

	public boolean bitwiseOr(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])|((int)rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])|((int)rhs.progress[i]);
			}
		}
		
		return true;
	}

	public boolean bitwiseXor(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])^((int)rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])^((int)rhs.progress[i]);
			}
		}
		
		return true;
	}

	/**
	 * Java uses only the low five bits of an int shift distance, so 1 shifted by 33 gives 2, and 1
	 * shifted by 31 gives the negative int minimum.
	 */
	public boolean shiftLeft(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])<<((int)rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])<<((int)rhs.progress[i]);
			}
		}
		
		return true;
	}

	/**
	 * The arithmetic shift keeps the sign, so -8 shifted right by 1 gives -4.
	 */
	public boolean shiftRight(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])>>((int)rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])>>((int)rhs.progress[i]);
			}
		}
		
		return true;
	}

	/**
	 * Zeros fill in from the left, so -1 shifted by 28 gives 15 rather than -1.
	 */
	public boolean unsignedShiftRight(DoubleArray rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int lhsLength = 0, rhsLength = 0;
		
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])>>>((int)rhs.progress[0]);
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				progress[i] = ((int)progress[i])>>>((int)rhs.progress[i]);
			}
		}
		
		return true;
	}

	/**
	 * Inverts the bits of each int-truncated value, so 5.7 becomes ~5, which is -6. There is no
	 * operand to check, so the result is true.
	 */
	public boolean bitwiseNot()
	{
		int lhsLength = getLength();
		for (int i = 0; i < lhsLength; i++)
		{
			progress[i] = ~((int)progress[i]);
		}
		return true;
	}

	/**
	 * For dimensions {3} and values {1.5, 2, 0} written to an empty buffer, the output is 1004, 1,
	 * 3, 3, 1.5, 2, 0 joined by tabs. Each array is written as its count followed by its entries.
	 */
	@Override
	public StringBuilder appendTo(StringBuilder buffer)
	{
		// The leading tab separates this record from whatever an earlier object has already
		// written into the buffer.
		if (buffer.length() > 0)
		{
			buffer.append('\t');
		}
		TabSeparatedData.write(buffer, 1004);
		buffer.append('\t');
		TabSeparatedData.write(buffer, getDimensions());
		buffer.append('\t');
		TabSeparatedData.write(buffer, reset());
		return buffer;
	}
	@Override
	public void accept(TabSeparatedData input)
	{
		// readInt returns 0 for a malformed token, and 0 also fails this check.
		if (input.readInt() != 1004)
		{
			Run.reportErrorCode(R.string.ERR_LOADCODEERROR_DIMFLT);
			return;
		}
		int[] value = input.readIntArray();
		if (value != null)
		{
			// allocate sizes the array from the dimensions, but setValues then replaces it with
			// the parsed array, whose length comes from the stored count. If no dimension list is
			// read, the values stay unread and unchanged.
			allocate(value);
			double[] values = input.readDoubleArray();
			if (values == null)
			{
				Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
				return ;
			}
			setValues(values);
		}
	}
}
