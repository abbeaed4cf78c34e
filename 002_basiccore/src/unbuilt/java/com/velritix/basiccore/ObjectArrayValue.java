/*
 * Stores strings under type code 1005 in one flat array whose length is the product of the
 * inherited dimension sizes. redimension replaces shape and storage together. copyFrom,
 * clearSubarray and appendFrom work element by element, except that a source whose dispose() flag
 * is set spreads its first element over every target element. localize and format write and read
 * the shape and the strings as tab-separated fields.
 */
package com.velritix.basiccore;

import java.util.Arrays;

public class ObjectArrayValue extends DimensionedArray {

	private String[] elementType;
	
	ObjectArrayValue(boolean isDefined, boolean isInternal) {
		super(1005,isDefined,isInternal);
		redimension(1,new int[]{1});
	}

	ObjectArrayValue(boolean isDefined, boolean isInternal, int dim, int[] sizes) {
		super(1005,isDefined,isInternal);
		redimension(dim,sizes);
	}
	
	public void setStringAt(int item, String value) {
		elementType[item] = value;		
	}

	public String getElement(int item) {
		if (elementType[item] == null)
			return "";
		else
			return elementType[item];
	}
	
	public String[] clear() {
		return elementType;
	}
	
	public void setValues(String[] elements) {
		elementType = elements;
	}	
	
	public boolean redimension(int dim, int[] sizes) {
		if(!setDimensions(dim, sizes)) {
			return false;
		}
		// setDimensions has already rejected products beyond int range; the new storage starts all
		// null, so old elements are lost.
		try {
			elementType = new String[isDoubleType()];
		}
		catch (OutOfMemoryError e) {
			Run.showResourceMessage(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		if(elementType == null) {
			Run.showResourceMessage(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		elementType = null;
	}
	
	public boolean copyFrom(ObjectArrayValue array) {
		if(array == null) {
			Run.showResourceMessage(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int el,e,f,g;
		e=0;
		f=0;
	
		// The source's first element goes into every element of this array, and this array's shape
		// is left alone.
		if(array.dispose()) {
			for(el=isDoubleType(); f<el; ++f) {
				try {
					if(array.elementType[e]==null)
						elementType[f] = null;
					else
						elementType[f] = new String(array.elementType[e]);
				}
				catch (OutOfMemoryError e2) {
					Run.showResourceMessage(R.string.ERR_OUTOFMEMORY);
					return false;
				}
			}
		}
		else {
			// If the shapes differ, this array first takes the source's shape, then copies element
			// by element.
			if(!copyFrom((DimensionedArray)array)) {
				if(!redimension(array.isBaseArray(),array.isSinglePoint()))
					return false;
			}
			for(g=isDoubleType(); f<g; ++f, ++e) {
				try {
					if(array.elementType[e]==null)
						elementType[f] = null;
					else
						elementType[f] = new String(array.elementType[e]);
				}
			catch (OutOfMemoryError e2) {
					Run.showResourceMessage(R.string.ERR_OUTOFMEMORY);
					return false;
				}
			}
		}
		return true;
	}
	
	public ObjectArrayValue clearSubarray() {
		// The copy gets isDefined false plus this array's flag and shape; a pending error after
		// construction or a failed copy yields null.
		ObjectArrayValue newtype = new ObjectArrayValue(false,this.dispose(),this.isBaseArray(),this.isSinglePoint());
		if(Run.hasError()) return null;
		if(!newtype.copyFrom(this))
			return null;
		return newtype;
	}
	
	public boolean appendFrom(ObjectArrayValue array) {
		if(array == null) {
			Run.showResourceMessage(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		int b,c,d,e;
		d=0;
		e=0;
		
		if(array.dispose()) {
			for(b=isDoubleType(); e<b; ++e) {
				if(this.elementType[e] == null)
					this.elementType[e] = "";
				if(array.elementType[d] != null)
					elementType[e] = new StringBuilder().append(this.elementType[e]).append(array.elementType[d]).toString();
			}
		}
		else {
			// Unlike copyFrom, a shape mismatch is an error, not a resize. Null targets become ""
			// and a null source element leaves the target as is: {"a", null} plus {"x", "y"} gives
			// {"ax", "y"}.
			if(!copyFrom((DimensionedArray)array)) {
				Run.showResourceMessage(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			for(c=isDoubleType(); e<c; ++d, ++e) {
				if(this.elementType[e] == null)
					this.elementType[e] = "";
				if(array.elementType[d] != null)					
					this.elementType[e] = new StringBuilder().append(this.elementType[e]).append(array.elementType[d]).toString();
			}

		}
		
		return true;
	}
	
	public void sort(boolean ascending, int from, int to) {
		// Nulls across the whole array, not just from..to, become "" first. from is inclusive and
		// to exclusive; false selects String.CASE_INSENSITIVE_ORDER instead of natural order, and
		// a bad range is reported through Run.setError.
		for(int idx = 0, len = isDoubleType(); idx < len; ++idx) {
			if(this.elementType[idx] == null)
				this.elementType[idx] = "";
		}
		try {
			if(ascending)
				Arrays.sort(this.elementType, from, to);
			else
				Arrays.sort(this.elementType, from, to, String.CASE_INSENSITIVE_ORDER);
		}
		catch (Exception e) {
			Run.setError(R.string.ERR_SORTING,e.toString());
		}
	}
	
	@Override
	public String localize(String buffer) {		
		if (buffer.length() > 0)
			buffer += String.valueOf('\t');
		// Three fields: the type code, the dimension sizes, then the elements.
		buffer += com.velritix.basiccore.GameEngine.Serializer.encodeInt(1005) + "\t"
				+ com.velritix.basiccore.GameEngine.Serializer.encodeIntArray(this.isSinglePoint()) + "\t"
				+ com.velritix.basiccore.GameEngine.Serializer.encodeStringArray(clear());
		return buffer;
	}	

	@Override
	public String format(String buffer) {

		if (com.velritix.basiccore.GameEngine.Serializer.readType(buffer) != 1005) {
			Run.showResourceMessage(R.string.ERR_LOADCODEERROR);
			return buffer;
		}
		buffer = ItemList.remove(buffer, 0, '\t');
		int[] dims = com.velritix.basiccore.GameEngine.Serializer.decodeIntArray(buffer);
		// With no decodable dimensions only the type field is consumed. Otherwise the shape and
		// the decoded array are set directly, without redimension, so the decoded strings become
		// the storage as they are.
		if(dims != null) {
			String elements = com.velritix.basiccore.GameEngine.Serializer.skipItem(buffer);
			this.setDimensions(dims.length, dims);
			this.setValues(com.velritix.basiccore.GameEngine.Serializer.decodeStringArray(elements));
			buffer = com.velritix.basiccore.GameEngine.Serializer.skipItem(elements);
		}
		return buffer;
	}
	
}
