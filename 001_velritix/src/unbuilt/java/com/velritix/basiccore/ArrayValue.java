/*
 * Tracks the shape of a multi-dimensional value for its subclasses: one extent per dimension,
 * whose product is the element count that subclasses size their storage by. setDimensions is where
 * shapes are checked, and subclasses call it before they allocate. hasSameDimensions lets them
 * skip reallocation when two shapes already match.
 */
package com.velritix.basiccore;

public class ArrayValue extends Variable {
	int dimensions[];
    
	int dimCount;

	boolean isScalar;

	ArrayValue(int type, boolean constant, boolean scalar) {
		super(type, constant);
		this.isScalar = scalar;
		this.dimCount = 1;
		try {
			this.dimensions = new int[this.dimCount];
			this.dimensions[0] = 1;
		}
		catch (OutOfMemoryError e) {
			Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
		}
	}

	@Override
	public void reset() {
		super.reset();
		// A fresh int[1] holds {0}, so after reset the value has one dimension of extent 0 and no
		// elements.
		int dims[] = new int[1];
		this.setDimensions(dims);
	}
	
	public final boolean hasSameDimensions(ArrayValue other) {
		if (this.dimCount != other.dimCount) {
			return false;
		}
		for (int index = 0; index < this.dimCount; ++index) {
			if (this.dimensions[index] == other.dimensions[index]) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * Copies the extents and multiplies them in a long, so an overflow shows before it can wrap an
	 * int. For {50000, 50000} the product 2,500,000,000 exceeds Integer.MAX_VALUE, so it reports
	 * out of memory and returns false.
	 */
	public final boolean setDimensions(int dims[]) {
		this.dimCount = dims.length;
		this.dimensions = new int[this.dimCount];
		long total = 1L;
		for (int index = 0; index < this.dimCount; ++index) {
			this.dimensions[index] = dims[index];
			total *= (long) dims[index];
			// the element count has to fit in an int
			if (total < 0L || total > (long)Integer.MAX_VALUE) {
				Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
				return false;
			}
		}
		return true;
	}

	public final int[] getDimensions() {
		int result[] = new int[this.dimensions.length];
		System.arraycopy(this.dimensions, 0, result, 0, this.dimensions.length);
		return result;
	}

	public final int getElementCount() {
		int total = 1;
		for (int index = 0; index < this.dimCount; index += 1) {
			total *= this.dimensions[index];
		}
		return total;
	}
}
