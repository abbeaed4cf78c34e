/*
 * Holds a string array under tag 1005 in the inherited shape, with the strings kept in the field
 * named count. assignFrom copies from another array or spreads a scalar's first string, reshaping
 * when the shapes differ; concatenate appends elementwise without reshaping. getString reads a
 * null slot as "". appendTo and apply write and read the tag, the dimensions and the string array,
 * in that order.
 */
package com.velritix.basiccore;

public final class StringArrayValue extends ArrayValue {
	String count[];

	StringArrayValue(boolean constant, boolean scalar) {
		super(1005, constant, scalar);
		int dims[] = new int[1];
		dims[0] = 1;
		this.allocate(dims);
	}

	StringArrayValue(boolean scalar, int dims[]) {
		super(1005, false, scalar);
		this.allocate(dims);
	}

	/**
	 * Never returns null: an unset slot reads as "".
	 */
	public final String getString(int index) {
		String result = this.count[index] != null ? this.count[index] : "";
		return result;
	}

	@Override
	public final StringBuilder appendTo(StringBuilder builder) {
		if (builder.length() > 0) {
			builder.append('\t');
		}
		DoubleValue.write(builder, 1005);
		builder.append('\t');
		DoubleValue.write(builder, this.getDimensions());
		builder.append('\t');
		DoubleValue.write(builder, this.count);
		return builder;
	}

	@Override
	public final void reset() {
		this.allocate(new int[1]);
		super.reset();
	}

	public final void setString(int index, StringBuilder builder) {
		this.count[index] = builder.toString();
	}

	@Override
	public final void apply(DoubleValue reader) {
		if (reader.readInt() != 1005) {
			Run.reportErrorCode(R2.StringRes.ERR_LOADCODEERROR_DIMSTR);
			return;
		}
		int dims[] = reader.readIntArray();
		if (dims == null) {
			return;
		}
		// Takes the shape from the stream and the array from readStringArray, so no buffer is
		// allocated here.
		this.setDimensions(dims);
		this.count = reader.readStringArray();
	}

	public final boolean assignFrom(StringArrayValue other) {
		int size;
		int index;
		if (other != null) {
			if (other.isScalar) {
				size = this.getElementCount();
				try {
					for (index = 0; index < size; ++index) {
						// Each slot gets its own String object, and a null source stays null.
						this.count[index] = other.count[0] != null ? new String(other.count[0]) : null;
					}
					return true;
				}
				catch (OutOfMemoryError e) {
					Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
					return false;
				}
			}
			// allocate reports its own error, so this branch returns false without a second
			// report.
			if (!this.hasSameDimensions(other) && !this.allocate(other.getDimensions())) {
				return false;
			}
			size = this.getElementCount();
			try {
				for (index = 0; index < size; ++index) {
					this.count[index] = other.count[index] != null ? new String(other.count[index]) : null;
				}
				return true;
			}
			catch (OutOfMemoryError e) {
				Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
				return false;
			}
		}
		Run.reportErrorCode(R2.StringRes.ERR_ARRAYDIMENSIONS);
		return false;
	}

	public final boolean allocate(int dims[]) {
		if (!this.setDimensions(dims)) {
			return false;
		}
		try {
			this.count = new String[this.getElementCount()];
		}
		catch (OutOfMemoryError e) {
			Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
			return false;
		}
		if (this.count != null) {
			return true;
		}
		Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
		return false;
	}

	public final boolean concatenate(StringArrayValue other) {
		int size;
		int index;
		if (other != null) {
			if (!other.isScalar) {
				if (this.hasSameDimensions(other)) {
					size = this.getElementCount();
					for (index = 0; index < size; index++) {
						// A null slot here takes a copy of the other string, and a null slot there
						// leaves this one unchanged, so "ab" and null give "ab".
						if (this.count[index] == null) {
							this.count[index] = other.count[index] != null ? new String(other.count[index]) : null;
							continue;
						}
						if (other.count[index] == null) {
							continue;
						}
						String[] values = this.count;
						int position = index;
						values[position] = values[position] + other.count[index];
					}
					return true;
				}
				Run.reportErrorCode(R2.StringRes.ERR_ARRAYDIMENSIONS);
				return false;
			}
			// A scalar source goes through getString, so nulls become "": null plus "x" gives "x".
			for (index = 0; index < this.getElementCount(); ++index) {
				String[] values = this.count;
				values[index] = this.getString(index) + other.getString(0);
			}
			return true;
		}
		Run.reportErrorCode(R2.StringRes.ERR_ARRAYDIMENSIONS);
		return false;
	}

	/**
	 * Copies the slots into a new array of the same length; the String objects themselves are
	 * shared.
	 */
	public final String[] copyValues() {
		int index;
		String result[] = new String[this.count.length];
		try {
			for (index = 0; index < this.count.length; ++index) {
				result[index] = this.count[index];
			}
		}
		catch (OutOfMemoryError e) {
			Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
			return null;
		}
		return result;
	}

	public final StringArrayValue duplicate() {
		boolean scalar = this.isScalar;
		int dims[] = this.getDimensions();
		StringArrayValue result = new StringArrayValue(scalar, dims);
		// Returns null when Run reports a stop, before any strings are copied.
		if (Run.isStopped()) {
			return null;
		}
		if (!result.assignFrom(this)) {
			return null;
		}
		return result;
	}
}
