/*
 * Holds an array of objects, all of one elementType, under tag 1010, and hands each element's
 * serialization, reset and copying to a StringValue built with that type. appendTo writes the tag,
 * the number 2, the element type and the dimensions before the elements; apply reads them back in
 * that order and skips the 2. duplicate shares element references with its source, while copy
 * passes each element through StringValue.copy.
 */
package com.velritix.basiccore;

public final class GraphicsView extends ArrayValue {

	Object buffer[];
    /**
     * Must match between two arrays for assignFrom to proceed, and is written and read along with
     * the data.
     */
    int elementType;
    
	GraphicsView(boolean scalar, int type) {
		super(1010, false, scalar);
		elementType = type;
		int dims[] = new int[1];
		dims[0] = 1;
		this.allocate(dims);
	}

	GraphicsView(boolean scalar, int type, int dims[]) {
		super(1010, false, scalar);
		elementType = type;
		this.allocate(dims);
	}

	@Override
	public final StringBuilder appendTo(StringBuilder builder) {
		if (builder.length() > 0) {
			builder.append('\t');
		}
		DoubleValue.write(builder, 1010);
		builder.append('\t');
		DoubleValue.write(builder, 2);
		builder.append('\t');
		DoubleValue.write(builder, this.elementType);

		builder.append('\t');
		DoubleValue.write(builder, this.getDimensions());
		
		StringValue element = new StringValue(this.elementType);
		int count = this.getElementCount();
		for (int index = 0; index < count; ++index) {
			element.value = this.buffer[index];
			element.appendTo(builder);
		}
		return builder;
	}

	@Override
	public final void reset() {
		// Each non-null element is passed to StringValue.reset and its slot cleared, before the
		// buffer shrinks to zero elements.
		StringValue element = new StringValue(this.elementType);
		int count = this.getElementCount();
		for (int index = 0; index < count; ++index) {
			if (this.buffer[index] == null) {
				continue;
			}
			element.value = this.buffer[index];
			element.reset();
			this.buffer[index] = null;
		}
		this.allocate(new int[1]);
		super.reset();
	}

	@Override
	public final void apply(DoubleValue reader) {
		if (reader.readInt() != 1010) {
			Run.reportErrorCode(R2.StringRes.ERR_LOADCODEERROR_DIMOBJ);
			return;
		}
		// Skips the 2 that appendTo writes after the tag.
		reader.skipValue();
		this.elementType = reader.readInt();
		int dims[] = reader.readIntArray();
		if (dims == null) {
			return;
		}
		this.allocate(dims);
		// One StringValue is reused to read every element; only its value is stored into each
		// slot.
		StringValue element = new StringValue(this.elementType);
		int count = this.getElementCount();
		for (int index = 0; index < count; ++index) {
			element.apply(reader);
			this.buffer[index] = element.value;
		}
	}

	public final boolean assignFrom(GraphicsView other) {
		int count;
		int index;
		if (other == null) {
			Run.reportErrorCode(R2.StringRes.ERR_ARRAYDIMENSIONS);
			return false;
		}
		// Elements of different types are rejected before any shape check.
		if (this.elementType != other.elementType) {
			Run.reportErrorCode(R2.StringRes.ERR_TYPEMISMATCHOBJECTNOMATCH);
			return false;
		}
		if (!other.isScalar) {
			if (!this.hasSameDimensions(other) && !this.allocate(other.getDimensions())) {
				Run.reportErrorCode(R2.StringRes.ERR_ARRAYDIMENSIONS);
				return false;
			}
			count = this.getElementCount();
			for (index = 0; index < count; ++index) {
				// Copies references, so both arrays then point at the same element objects.
				this.buffer[index] = other.buffer[index];
			}
			return true;
		}
		count = this.getElementCount();
		for (index = 0; index < count; ++index) {
			this.buffer[index] = other.buffer[0];
		}
		return true;
	}

	public final boolean allocate(int dims[]) {
		if (!this.setDimensions(dims)) {
			return false;
		}
		try {
			this.buffer = new Object[this.getElementCount()];
		}
		catch (OutOfMemoryError e) {
			Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
			return false;
		}
		if (this.buffer != null) {
			return true;
		}	
		Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
		return false;
	}

	public final GraphicsView duplicate() {
		GraphicsView result = new GraphicsView(isScalar, elementType, getDimensions());
		if (!result.assignFrom(this)) {
			result = null;
		}
		return result;
	}

	@Override
	public final Variable copy() {
		GraphicsView result = new GraphicsView(this.isScalar, this.elementType, this.getDimensions());
		int index;
		int count = this.getElementCount();
		for (index = 0; index < count; ++index) {
			// Each element goes through a fresh StringValue's copy, unlike duplicate, which shares
			// references.
			result.buffer[index] = ((StringValue)new StringValue(this.elementType, this.buffer[index]).copy()).value;
		}
		return result;
	}
}
