/*
 * Records an array's shape: the dimension count, the size of each dimension, and a flag fixed at
 * construction and returned by dispose(). The element count is the product of the sizes, and
 * copyFrom(DimensionedArray) only compares two shapes, returning true when the count and every
 * size match; nothing is copied.
 */
package com.velritix.basiccore;

public class DimensionedArray extends BasicError {

	private int[] dimensions;
	private int dimensionCount2;
	private boolean scalar;
	
	DimensionedArray(int aType, boolean isdefined, boolean isInternal) {
		super(aType,isdefined);
		scalar = isInternal;
		dimensionCount2 = 1;
		try {
			dimensions = new int[dimensionCount2];
		}
		catch (OutOfMemoryError e) {
			Run.showResourceMessage(R.string.ERR_OUTOFMEMORY);
			return;
		}
		// The starting shape is one dimension of size 1.
		dimensions[0] = 1;
	}
	
	public boolean dispose() {
		return scalar;
	}
	
	public boolean setDimensions(int dim, int[] sizes) {
		int i;
		long total = 1;
		dimensionCount2 =  dim;
		dimensions = new int[dim];
		for(i=0; i<dim; ++i) {
			dimensions[i]=sizes[i];
			total = total * (long)sizes[i];
			// The product is kept in a long so overflow shows: sizes {65536, 65536} reach
			// 4294967296, above 0x7fffffff, so this returns false with the count and array already
			// replaced.
			if((total < 0) || (total > 0x7fffffff)) {
				Run.showResourceMessage(R.string.ERR_OUTOFMEMORY);
				return false;
			}
		}
		return true;		
	}
	
	public int isBaseArray() {
		return dimensionCount2;
	}
	
	/* Returns a copy of the dimension sizes */
	public int[] isSinglePoint() {
		int[] sizes = new int[dimensions.length];
		for(int i=0;i<dimensions.length; ++i) {
			sizes[i]=dimensions[i];
		}
		return sizes;		
	}
	
	public int getStringAt(int idx) {
		return dimensions[idx];
	}
	
	/* Total number of elements across all dimensions */
	public int isDoubleType() {
		int total = 1;
		for(int i=0; i<dimensionCount2; i++)
		{
			total = total * dimensions[i];
		}
		return total;		
	}

	public boolean copyFrom(DimensionedArray dim) {
		int i;
		if(dimensionCount2!=dim.dimensionCount2)
			return false;

		for(i=0; i<dimensionCount2; ++i) {
			if(dimensions[i]!=dim.dimensions[i])
				return false;
		}
		
		return true;
	}
	
	@Override
	public void reset() {
		super.reset();
		dimensions = null;
	}	
}
