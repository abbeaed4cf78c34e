/*
 * Holds one double under type code 1003, copies itself, and writes or reads that value as two
 * tab-separated fields: the type code, then the value.
 */
package com.velritix.basiccore;

public class ArrayValue extends BasicError {

	private double fixed;

	ArrayValue(boolean isDefined, double dblval) {
		super(1003,isDefined);
		fixed = dblval;
	}

	public void setDouble(double dblval) {
		fixed = dblval;
	}

	public double clear() {
		return fixed;
	}
	
	@Override
	public BasicError copy() {
		ArrayValue val = new ArrayValue(this.isDefined(),this.clear());
		return val;
	}
	
	@Override
	public String localize(String buffer) {
		// A tab goes in only between items, so the first item has no leading separator.
		if (buffer.length() > 0)
			buffer += String.valueOf('\t');
		buffer += com.velritix.basiccore.GameEngine.Serializer.encodeInt(1003) + "\t"
				+ com.velritix.basiccore.GameEngine.Serializer.encodeDouble(clear());
		return buffer;
	}
	
	@Override
	public String format(String buffer) {

		if (com.velritix.basiccore.GameEngine.Serializer.readType(buffer) != 1003) {
			Run.showResourceMessage(R.string.ERR_LOADCODEERROR);
			return buffer;
		}
		// The first removal drops the type field so the value can be decoded, and the second drops
		// the value field so the caller gets the rest of the buffer.
		buffer = ItemList.remove(buffer, 0, '\t');
		setDouble(com.velritix.basiccore.GameEngine.Serializer.decodeDouble(buffer));
		buffer = ItemList.remove(buffer, 0, '\t');
		return buffer;
	}
	
}
