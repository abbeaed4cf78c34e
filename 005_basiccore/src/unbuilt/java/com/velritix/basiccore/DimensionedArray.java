/*
 * Holds a string array of any shape on top of ArrayValue, with element-wise copy and
 * concatenation, range sorting, and tab-separated save and load under type code 1005. setIndices
 * sets the shape and allocates a fresh array of the element count. The copy and append methods
 * take one of two paths: when the source's dispose() is true, its element 0 is used for every
 * element; otherwise the shapes must match, and copyFrom reshapes this array when they don't.
 */
package com.velritix.basiccore;

import java.util.Arrays;

public class DimensionedArray extends ArrayValue
{
	private String scalar[];

	DimensionedArray(boolean mortal, boolean nonvolatile)
	{
		super(1005, mortal, nonvolatile);
		int isBaseArray[] = {1};
		setIndices(isBaseArray);
	}

	DimensionedArray(boolean mortal, boolean nonvolatile, int[] isBaseArray)
	{
		super(1005, mortal, nonvolatile);
		setIndices(isBaseArray);
	}

	public void setElement(int index, StringBuilder sb)
	{
		scalar[index] = sb.toString();
	}

	public void setStringAt(int index, String s)
	{
		scalar[index] = s;
	}

	public String getElement(int index)
	{
		// A null slot, which is the state after allocation or getStringAt, reads as the empty
		// string.
		if (scalar[index] == null) {
			return "";
		}
		return scalar[index];
	}

	public void getStringAt(int index)
	{
		scalar[index] = null;
	}

	public String[] clear()
	{
		// Returns the backing array itself, so writes through it change this array.
		return scalar;
	}

	public String[] clearSubarray()
	{
		String[] str = new String[scalar.length];
		try {
			for (int x=0; x<scalar.length; x++)
				str[x] = scalar[x];
		} catch (OutOfMemoryError err) {
			Run.setError(R.string.ERR_OUTOFMEMORY);
			return null;
		}
		return str;
	}

	public void setValues(String ary[])
	{
		scalar = ary;
	}

	public boolean setIndices(int expr[])
	{
		if (!setDimensions(expr))
			return false;
		try {
			// Any old contents are dropped; {2, 3} gives six null elements.
			scalar = new String[isDoubleType()];
		} catch (OutOfMemoryError e) {
			Run.setError(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		if (scalar == null) {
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

	public boolean copyFrom(DimensionedArray ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			try {
				for (int i = 0; i < size; i++) {
					if (ary.scalar[0] == null) {
						scalar[i] = null;
					} else {
						scalar[i] = new String(ary.scalar[0]);
					}
				}
			} catch (OutOfMemoryError e) {
				Run.setError(R.string.ERR_OUTOFMEMORY);
				return false;
			}
		} else {
			if (!hasSameDimensions(ary)) {
				if (!setIndices(ary.isSinglePoint())) {
					return false;
				}
			}
			int size = isDoubleType();
			try {
				for (int i = 0; i < size; i++) {
					if (ary.scalar[i] == null) {
						scalar[i] = null;
					} else {
						scalar[i] = new String(ary.scalar[i]);
					}
				}
			} catch (OutOfMemoryError e) {
				Run.setError(R.string.ERR_OUTOFMEMORY);
				return false;
			}
		}
		return true;
	}

	public DimensionedArray isConstant() {
		// The copy's nonvolatile flag is false and its dispose() flag matches this one.
		// Construction reports allocation failure only through Run.setError, hence the error
		// check. When this array's dispose() is true, copyFrom takes the broadcast path, so every
		// element of the result becomes a copy of element 0.
		DimensionedArray arrayValue = new DimensionedArray(false, dispose(), isSinglePoint());
		if (Run.hasError())
			return null;
		if (!arrayValue.copyFrom(this))
			return null;
		return arrayValue;
	}

	public boolean append2(DimensionedArray ary) {
		if (ary == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		if (ary.dispose()) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
				scalar[i] = (new StringBuilder()).append(scalar[i]).append(ary.scalar[0]).toString();
		} else if (hasSameDimensions(ary)) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++) {
				// A null on one side keeps the other side: null joined with "ab" gives "ab", and
				// "x" joined with null stays "x".
				if (scalar[i] == null)
					scalar[i] = ary.scalar[i];
				else if (ary.scalar[i] != null)
					scalar[i] = (new StringBuilder()).append(scalar[i]).append(ary.scalar[i]).toString();
			}
		} else {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		return true;
	}

	public void sort(boolean mask, int crossHairCount, int topLevel) {
		int size = isDoubleType();
		// Nulls across the whole array, not just the sorted range, become empty strings first,
		// because the String comparisons would throw on null.
		for (int i = 0; i < size; i++) {
			if (scalar[i] != null) continue;
			scalar[i] = "";
		}
		try {
			// The range runs from crossHairCount inclusive to topLevel exclusive. A true mask
			// sorts in case-sensitive natural order and false ignores case; a bad range is
			// reported as a sorting error.
			if (mask) {
				Arrays.sort(scalar, crossHairCount, topLevel);
			} else {
				Arrays.sort(scalar, crossHairCount, topLevel, String.CASE_INSENSITIVE_ORDER);
			}
		} catch (Exception e) {
			Run.setError(R.string.ERR_SORTING, e.toString());
		}
	}

	@Override
	public StringBuilder appendTo(StringBuilder code) {
		if (code.length() > 0)
			code.append('\t');
		TabDataStream.appendInt(code, 1005);
		code.append('\t');
		TabDataStream.appendIntArray(code, isSinglePoint());
		code.append('\t');
		TabDataStream.appendStringArray(code, clear());
		return code;
	}

	@Override
	public void accept(TabDataStream code) {
		if (code.nextInt() != 1005) {
			Run.setError(R.string.ERR_LOADCODEERROR_DIMSTR);
			return;
		}
		int temp[] = code.nextIntArray();
		if (temp != null) {
			// No element array is allocated here; the loaded string array becomes the storage
			// directly.
			setDimensions(temp);
			String strAry[] = code.nextStringArray();
			setValues(strAry);
		}
	}

}
