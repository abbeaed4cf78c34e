/*
 * Holds a single double under type tag 1003 and serializes it as the tag followed by the value;
 * apply reads them back in the same order. copy makes an independent holder with the same value
 * and constant flag.
 */
package com.velritix.basiccore;

public final class DoubleValue2 extends Variable {

	double value;

	DoubleValue2(boolean constant, double value) {
		super(1003, constant);
		this.value = value;
	}

	@Override
	public final StringBuilder appendTo(StringBuilder builder) {
		if (builder.length() > 0) {
			builder.append('\t');
		}
		DoubleValue.write(builder, 1003);
		builder.append('\t');
		DoubleValue.write(builder, this.value);
		return builder;
	}

	@Override
	public final void apply(DoubleValue reader) {
		if (reader.readInt() != 1003) {
			Run.reportErrorCode(R2.StringRes.ERR_LOADCODEERROR_FLT);
			return;
		}
		this.value = reader.readDouble();
	}

	@Override
	public final Variable copy() {
		return new DoubleValue2(this.constant, this.value);
	}
}
