/*
 * Holds a numeric array as a flat double buffer, shaped by the inherited dimensions and tagged
 * with type 1004. allocate sets the shape and replaces the buffer. assignFrom and multiplyBy work
 * elementwise against another array, or spread element 0 of a scalar source over every element.
 * appendTo and apply write and read the same tab-separated layout: tag, dimensions, element count,
 * then each value.
 */
package com.velritix.basiccore;

public final class DoubleArrayValue extends ArrayValue {
	double client[];

	/**
	 * Starts as a one-element array, so a scalar always has a slot 0.
	 */
	DoubleArrayValue(boolean constant, boolean scalar) {
		super(1004, constant, scalar);
		int dims[] = new int[1];
		dims[0] = 1;
		this.allocate(dims);
	}

	DoubleArrayValue(boolean scalar, int dims[]) {
		super(1004, false, scalar);
		this.allocate(dims);
	}

	DoubleArrayValue(int dims[], double values[]) {
		super(1004, false, false);
		this.setDimensions(dims);
		this.client = values;
	}

	@Override
	public final StringBuilder appendTo(StringBuilder builder) {
		if (builder.length() > 0) {
			builder.append('\t');
		}
		DoubleValue.write(builder, 1004);
		builder.append('\t');
		DoubleValue.write(builder, this.getDimensions());
		builder.append('\t');
		StringBuilder target;
		double values[] = this.client;
		if (builder != null) {
			target = builder;
		} else {
			target = new StringBuilder();
		}
		if (values != null) {
			DoubleValue.write(target, values.length);
			for (double value : values) {
				target.append('\t');
				DoubleValue.write(target, value);
			}
			return builder;
		}
		return builder;
	}

	@Override
	public final void reset() {
		// Shrinks to one dimension of extent 0, leaving an empty buffer, before the inherited
		// reset runs.
		this.allocate(new int[1]);
		super.reset();
	}

	@Override
	public final void apply(DoubleValue reader) {
		// A tag other than 1004 means the stream does not hold this kind of array, so nothing is
		// changed.
		if (reader.readInt() != 1004) {
			Run.reportErrorCode(R2.StringRes.ERR_LOADCODEERROR_DIMFLT);
			return;
		}
		int dims[] = reader.readIntArray();
		if (dims == null) {
			return;
		}
		// The buffer allocate makes is then replaced by the one read, so the shape and the stored
		// values come from separate fields of the stream.
		this.allocate(dims);
		double values[] = reader.readDoubleArray();
		if (values == null) {
			Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
			return;
		}
		this.client = values;
	}

	/**
	 * A differently shaped array source makes this array take the source's shape. With this {3}
	 * and a source {2}, allocate({2}) runs and two values are copied. A scalar source keeps this
	 * array's shape.
	 */
	public final boolean assignFrom(DoubleArrayValue other) {
		if (other != null) {
			if (!other.isScalar) {
				if (this.hasSameDimensions(other) || this.allocate(other.getDimensions())) {
					int count = this.getElementCount();
					int index;
					for (index = 0; index < count; ++index) {
						this.client[index] = other.client[index];
					}
					return true;
				}
				Run.reportErrorCode(R2.StringRes.ERR_ARRAYDIMENSIONS);
				return false;
			}
			// a scalar source fills every element
			int count = this.getElementCount();
			int index;
			for (index = 0; index < count; ++index) {
				this.client[index] = other.client[0];
			}
			return true;
		}
		Run.reportErrorCode(R2.StringRes.ERR_ARRAYDIMENSIONS);
		return false;
	}

	public final boolean allocate(int dims[]) {
		if (!this.setDimensions(dims)) {
			return false;
		}
		try {
			this.client = new double[this.getElementCount()];
		}
		catch (OutOfMemoryError e) {
			Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
			return false;
		}
		if (this.client != null) {
			return true;
		}
		Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
		return false;
	}

	/**
	 * Builds an array with the same shape and scalar flag, then fills it through assignFrom;
	 * returns null if that fails.
	 */
	public final DoubleArrayValue duplicate() {
		boolean scalar = this.isScalar;
		int dims[] = this.getDimensions();
		DoubleArrayValue result = new DoubleArrayValue(scalar, dims);
		if (!result.assignFrom(this)) {
			return null;
		}
		return result;
	}

	/**
	 * Unlike assignFrom, this never reshapes: array operands must match exactly. Each product goes
	 * through Run.roundValue.
	 */
	public final boolean multiplyBy(DoubleArrayValue other) {
		int count;
		int index;
		if (other != null) {
			if (!other.isScalar) {
				if (this.hasSameDimensions(other)) {
					count = this.getElementCount();
					for (index = 0; index < count; index++) {
						this.client[index] = Run.roundValue(this.client[index] * other.client[index]);
					}
					return true;
				}
				Run.reportErrorCode(R2.StringRes.ERR_ARRAYDIMENSIONS);
				return false;
			}
			count = this.getElementCount();
			for (index = 0; index < count; ++index) {
				this.client[index] = Run.roundValue(this.client[index] * other.client[0]);
			}
			return true;
		}
		Run.reportErrorCode(R2.StringRes.ERR_ARRAYDIMENSIONS);
		return false;
	}
}
