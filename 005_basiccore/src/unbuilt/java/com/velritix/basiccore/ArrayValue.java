/*
 * Keeps the shape of a multi-dimensional array: its dimension count, the extent of each dimension,
 * and a flag that dispose() reports. Subclasses call setDimensions, size their element storage to
 * isDoubleType(), which is the product of the extents, and check hasSameDimensions before pairing
 * elements.
 */
package com.velritix.basiccore;

public class ArrayValue extends ArrayVariable
{
	private int dimensionCount;
	private int dimensions[];
	private boolean fixed;

	ArrayValue(int type, boolean nonvolatile, boolean mortal)
	{
		super(type, nonvolatile);
		fixed = mortal;
		dimensionCount = 1;
		try {
			dimensions = new int[dimensionCount];
		} catch (OutOfMemoryError e) {
			Run.setError(R.string.ERR_OUTOFMEMORY);
			return;
		}
		dimensions[0] = 1;
	}

	public boolean dispose()
	{
		return fixed;
	}

	public boolean setDimensions(int expr[])
	{
		// Both fields are replaced before the size check, so a false return leaves them holding
		// the new, partly filled extents.
		dimensionCount = expr.length;
		dimensions = new int[dimensionCount];
		// The product is kept in a long so that overflow shows up: {50000, 50000} gives
		// 2500000000, which is above the int limit, so the call fails.
		long sz = 1L;
		for (int x=0; x<dimensionCount; x++) {
			dimensions[x] = expr[x];
			sz *= expr[x];
            // total element count must fit in an int
            if (sz < 0 || sz > 0x7fffffffL) {
                Run.setError(R.string.ERR_OUTOFMEMORY);
				return false;           
            }  	
		}
		return true;
	}

	public int isBaseArray() {
		return dimensionCount;
	}

	public int[] isSinglePoint() {
		int isBaseArray[] = new int[dimensions.length];
		System.arraycopy(dimensions, 0, isBaseArray, 0, dimensions.length);
		return isBaseArray;
	}

	public int create(int index) {
		return dimensions[index];
	}

	public int isDoubleType() {
		int bound = 1;
		for (int x=0; x<dimensionCount; x++)
			bound *= dimensions[x];
		return bound;
	}

	public boolean hasSameDimensions(ArrayValue arrayValue) {
		if (dimensionCount != arrayValue.dimensionCount) {
			return false;
		}
		for (int x=0; x<dimensionCount; x++) {
			if (dimensions[x] != arrayValue.dimensions[x])
				return false;
		}
		return true;
	}

	@Override
	public void reset()
	{
		super.reset();
		// The single extent is 0, so the shape becomes one empty dimension.
		int expr[] = new int[1];
		setDimensions(expr);
	}

}
