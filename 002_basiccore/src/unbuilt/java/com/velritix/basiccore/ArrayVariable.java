/*
 * Wraps one stored value, either a scalar or a multi-dimensional array, and reads or writes it
 * through a cursor of per-dimension indexes. setStorage picks scalar or array mode from the
 * storage code. setIndex moves the cursor, getLinearIndex turns it into a flat position, and the
 * typed getters and setters act on the element under it. setSubarray narrows the view to a
 * rectangular range, after which counts, sizes and setIndex all work in view coordinates. assign,
 * copyToStorage and redimension copy element by element through assignRecursive, which moves the
 * cursors of both target and source.
 */
package com.velritix.basiccore;

import java.util.ArrayList;

public class ArrayVariable {
	
	private DimensionedArray storage;	// the value
	/**
	 * One current index per dimension of the underlying storage, sized from the dimension count
	 * when storage is set; subarray views still index it by original dimension.
	 */
	private int array[]; // for array processing the inuse indexes in [0, maxSize=length] 
	private int type;				// Storage type
	private boolean isArray;
	private boolean constant;	
	private boolean subarray;
	/**
	 * Inclusive low and high bounds per original dimension, copied from the caller's arrays in
	 * setSubarray.
	 */
	private int subLo[];
	private int subHi[];
	/**
	 * Number of dimensions whose low and high bounds differ; zero means the view is a single
	 * element.
	 */
	private int subCount;
	/**
	 * View dimension i maps to original dimension subIndexMap[i], and subSizes[i] is its length,
	 * hi - lo + 1.
	 */
	private int subIndexMap[];
	private int subSizes[];
	
	ArrayVariable() 								{ clear(); }
	ArrayVariable(DimensionedArray storage)	{ setStorage(storage); }
	
	// Properties
	public void clear() { storage = null; array = null; type = 0; isArray = false; constant = false; clearSubarray(); }
	public void clearSubarray() { subarray = false; subLo = null; subHi = null; subCount = 0; subIndexMap = null; subSizes = null; }
	public void reset() { constant = true; }
	public boolean isConstant() { return constant; }
	public boolean isDefined() { if (storage == null) return false; return storage.isFlagged(); }
	public void dispose() { if (storage == null) return; storage.setFlagged(); }
	public boolean isBaseArray() {
		if (storage == null) return false;
		if (isArray == false) return false; 
		if (subarray) return false;
		return ((ArrayStorage)storage).isBaseArray(); 
	}
	public boolean isSinglePoint() {
		if (subarray == false) return false;
		if (subCount > 0) return false;
		return true;
	}
	public boolean isSoftError() {
		if (storage == null) return false;
		return storage.isSoftError();
	}
	public boolean isHardError() {
		if (storage == null) return false;
		return storage.isHardError();
	}
	public boolean isRangeError() {
		if (storage == null) return false;
		return storage.isRangeError();
	}
	public boolean isNotFound() {
		if (storage == null) return false;
		return storage.isNotFound();
	}
	public boolean isStringType() {
		if (storage == null) return false;
		return (type == 1005);
	}
	public boolean isSubarray() { return subarray; }
	public DimensionedArray getStorage() { return storage; }	
	public void setStorage(DimensionedArray storage) {
		clear();
		this.storage = storage;
		if (this.storage == null) return; 
		type = getType();
		// 1004 double array, 1005 string array, 1010 object array
		if (type == 1004 || type == 1005 || type == 1010) {
			isArray = true;
			// getCount reads isArray, so this depends on the assignment above; with subarray
			// cleared by clear it yields the storage's dimension count.
			array = new int[getCount()];
		} else {
			isArray = false;
			array = null;
		}
	}

	// Arrays
	public int getCount() {
		if (isArray == false) return 0;
		// A single-point view counts as one dimension of size 1 so callers can still loop over it;
		// other views report only the dimensions whose bounds differ.
		if (isSinglePoint()) return 1;
		if (subarray) return subCount;
		return ((ArrayStorage)storage).getDimensionCount();
	}
	public int[] getDimensionSizes() {
		if (isArray == false) return null;
		if (subarray) return subSizes;
		return ((ArrayStorage)storage).getDimensionSizes();
	}
	public int getElement(int dim) {
		if (isArray == false) return 0;
		// dim is checked against the current view's count, so on a subarray it is a view
		// dimension, not an original one.
		if (dim < 0 || dim >= getCount()) { Run.setError(R.string.ERR_ILLEGALARRAYINDEX); return 0; }
		if (subarray) return subSizes[dim];
		return ((ArrayStorage)storage).getDimensionSize(dim);
	}
	public boolean isEqualTo(ArrayVariable compare) {
		if (getCount() != compare.getCount()) return false; 
		for(int i=0; i<getCount(); i++) if (getElement(i) != compare.getElement(i)) return false;
		return true;
	}
	public int getLength() {
		if (isArray == false) return 0;
		// A subarray reports length 0, so the list setters in non-whole mode write nothing on a
		// view.
		if (subarray) return 0;
		return ((ArrayStorage)storage).getLength();
	}
	
	// Indices
	public int[] getIndices() { return array; }
	/**
	 * Replaces the cursor array itself; getIndices also hands out the live field, so changes
	 * through either are shared.
	 */
	public void setIndices(int nindices[]) { array = nindices; }	
	public boolean setIndex(int dim, int index) {
		if (isArray == false) return false;
		if (dim < 0 || dim >= getCount()) { Run.setError(R.string.ERR_ILLEGALARRAYINDEX); return false; }
		// Bounds errors go through Run.setError and leave the cursor unchanged.
		if (index < 0 || index >= getElement(dim)) { Run.setError(R.string.ERR_ILLEGALARRAYINDEX); return false; }
		if (subarray) {
			if (isSinglePoint() && index > 0) { Run.setError(R.string.ERR_ILLEGALARRAYINDEX); return false; }
			// On a view the index is relative: with lo 2 and hi 4 in that dimension, index 0..2
			// writes stored index 2..4.
			array[subIndexMap[dim]] = index + subLo[subIndexMap[dim]];
		}
		else {
			array[dim] = index;
		}
		return true;
	}
	public int getLinearIndex() {
		if (isArray == false) return 0;
		int aposition = 0;
		int dimension = 1;
		// The first dimension varies fastest: for sizes {3,4} and indexes {2,1} the position is
		// 2*1 + 1*3 = 5. It always uses the storage's full sizes and the raw cursor, so subarray
		// offsets are already included.
		ArrayStorage first = (ArrayStorage)storage;  
		for (int dim=0; dim<first.getDimensionCount(); dim++) {
			aposition += array[dim] * dimension;
			dimension *= first.getDimensionSize(dim);
		}
		return aposition;
	}

	// Single variable
	public int getType() { return storage.getCode(); }
	
	// Subarrays
	public boolean setSubarray(int lo[], int hi[]) {
		// Null subarrays not allowed
		if (storage == null) return false;
		// The bound arrays must match the storage's dimension count exactly; both mismatch
		// directions raise the same message, filled with the given and required counts.
		if (lo == null || hi == null) return false;
		// One bound in each dimension is required
		if (lo.length != hi.length) return false;
		// Fewer bounds than array dimensions
		if (lo.length < array.length) { Run.setError(R.string.ERR_SUBARRAY_HASMOREDIMS,describeDimCount(lo.length,array.length)); return false; }
		// More bounds than array dimensions
		if (lo.length > array.length) { Run.setError(R.string.ERR_SUBARRAY_HASMOREDIMS,describeDimCount(lo.length,array.length)); return false; }
		// Fill subarray bounds
		clearSubarray();
		// Bounds are copied into new arrays, so later changes to the caller's arrays do not affect
		// the view.
		subLo = new int[lo.length];
		for (int i=0; i<lo.length; i++) subLo[i] = lo[i];
		subHi = new int[hi.length];
		for (int i=0; i<hi.length; i++) subHi[i] = hi[i];
		// Check each dimension bounds
		subCount = 0;
		// subarray is still false here, so getElement checks against the full sizes and setIndex
		// moves the cursor to the low corner in original coordinates. A failed check returns with
		// subarray still false.
		for (int dim=0; dim<subLo.length; dim++) {
			if (subLo[dim] < 0) { Run.setError(R.string.ERR_SUBARRAY_LOBOUNDSLESSZERO,describeDim(dim, R.string.ERR_SUBARRAY_CHECKDIM)); return false; } 
			if (subLo[dim] >= getElement(dim)) { Run.setError(R.string.ERR_SUBARRAY_LOBOUNDSGREATERMAX,describeDim(dim, R.string.ERR_SUBARRAY_CHECKDIM)); return false; }
			if (subHi[dim] < subLo[dim]) { Run.setError(R.string.ERR_SUBARRAY_HIBOUNDSLESSLOBOUNDS,describeDim(dim, R.string.ERR_SUBARRAY_CHECKDIM)); return false; }
			if (subHi[dim] >= getElement(dim)) { Run.setError(R.string.ERR_SUBARRAY_HIBOUNDSGREATERMAX,describeDim(dim, R.string.ERR_SUBARRAY_CHECKDIM)); return false; }
			if (subLo[dim] != subHi[dim]) subCount++;
			setIndex(dim, subLo[dim]);
		}
		// Example: sizes {5,4,6}, lo {1,0,2} and hi {3,0,2} give subCount 1, subIndexMap {0} and
		// subSizes {3}, so setIndex(0, i) writes array[0] = i + 1.
		if (subCount > 0) {
			subIndexMap = new int[subCount];
			subSizes = new int[subCount];
			int i = 0;
			for (int dim=0; dim<subLo.length; dim++) {
				if (subLo[dim] != subHi[dim]) {
					subIndexMap[i] = dim;
					subSizes[i] = subHi[dim] - subLo[dim] + 1;
					i++;
				}
			}			
		} else {
			// With every bound fixed the view is one point: getCount reports 1 with size 1, and
			// setIndex(0, 0) writes array[0] back to its own low bound.
			subIndexMap = new int[1];
			subSizes = new int[1];
			subSizes[0] = 1;
		}
		subarray = true;
		return true;
	}
	private String describeDim(int dim, int format) {
		// Fills the dimension number into the "(*)" placeholder of the resource text.
		return Run.getResString(format).replace("(*)", "(" + dim + ")");
	}
	private String describeDimCount(int count, int required) {
		// "(*)" gets the given count and "(@)" the required one.
		return Run.getResString(R.string.ERR_SUBARRAY_HASNBRDIMS)
			.replace("(*)", "(" + count + ")")
			.replace("(@)", "(" + required + ")");
	}

	// Get/set
	public void setDouble(double d) { 
		// Writes are refused with an error while isDefined is true. Array codes write the element
		// under the cursor through getLinearIndex, and unlisted codes are ignored.
		if (isDefined()) { Run.setError(R.string.ERR_CONSTANTVARIABLE); return; }
		switch (type) {
		case 1003: ((ArrayValue)storage).setDouble(d); break;
		case 1004: ((TabDataStream)storage).setDoubleAt(getLinearIndex(), d); break;
		}
	}
	public void setString(String s) { 
		if (isDefined()) { Run.setError(R.string.ERR_CONSTANTVARIABLE); return; }
		switch (type) {
		case 1002: ((ForFrame2)storage).setText(s); break;
		case 1005: ((ObjectArrayValue)storage).setStringAt(getLinearIndex(), s); break;
		}
	}
	public void setObject(Object o) { 
		if (isDefined()) { Run.setError(R.string.ERR_CONSTANTVARIABLE); return; }
		switch (type) {
		case 1009: ((CodeValue)storage).setValue(o); break;
		case 1010: ((DoubleArrayValue)storage).setObjectAt(getLinearIndex(), o); break;
		}
	}
	// require isArray
	public void setDoubleAt(int index, double d) { 
		// Takes a flat position directly, bypassing the cursor and any subarray offsets; other
		// codes do nothing.
		if (isDefined()) { Run.setError(R.string.ERR_CONSTANTVARIABLE); return; }
		if (type == 1004) ((TabDataStream)storage).setDoubleAt(index, d); 
	}
	public void setStringAt(int index, String s) { 
		if (isDefined()) { Run.setError(R.string.ERR_CONSTANTVARIABLE); return; }
		if (type == 1005) ((ObjectArrayValue)storage).setStringAt(index, s); 
	}
	public void setObjectAt(int index, Object o) { 
		if (isDefined()) { Run.setError(R.string.ERR_CONSTANTVARIABLE); return; }
		if (type == 1010) ((DoubleArrayValue)storage).setObjectAt(index, o); 
	}
	public double getDouble() { 
		// Codes not listed return 0, just as getString returns an empty string and getObject
		// returns null.
		switch (type) {
		case 1003: return ((ArrayValue)storage).getValue();
		case 1004: return ((TabDataStream)storage).getElement(getLinearIndex()); 
		}
		return 0;
	}
	public String getString() {
		switch (type) {
		case 1002: return ((ForFrame2)storage).getText();
		case 1005: return ((ObjectArrayValue)storage).getElement(getLinearIndex()); 
		}
		return "";
	}
	public String getStringAt(int index) {
		if (type == 1005) return ((ObjectArrayValue)storage).getElement(index);
		return "";
	}
	public Object getObject() {
		switch (type) {
		case 1009: return ((CodeValue)storage).getValue();
		case 1010: return ((DoubleArrayValue)storage).getElement(getLinearIndex());
		}
		return null;
	}
	public int getObjectClassId() {
		switch (type) {
		case 1009: return ((CodeValue)storage).getKind();
		case 1010: return ((DoubleArrayValue)storage).getClassId();
		}
		return 0;
	}
	// changing the dimensions, data will be copied
	public boolean redimension (int dimCount, int dimSize[]) {
		ArrayVariable temp = null;
		if (isArray == false) return false;
		// Already same number of dimensions and elements in each dimension
		boolean nochange = true;
		// Returns true at once when the count and every size already match, so no copy is made.
		if (getCount() == dimCount) {
			for (int dim=0; dim<dimCount; dim++) if (getElement(dim) != dimSize[dim]) { nochange = false; break; }
		} else nochange = false;
		if (nochange) return true;
		// Create new array
		switch (type) {
			// Builds storage of the requested shape and copies into it from this variable before
			// this variable's storage changes.
			case 1004: temp = new ArrayVariable(new TabDataStream(false, false, dimCount, dimSize)); break;
			case 1005: temp = new ArrayVariable(new ObjectArrayValue(false, false, dimCount, dimSize)); break;
			case 1010: temp = new ArrayVariable(new DoubleArrayValue(false, getObjectClassId(), dimCount, dimSize)); break;
			default: return false;
		}
		// Assign to the new
		if (temp.assignRecursive(dimCount - 1, this) == false) return false;
		// Get reference from temp 
		((ArrayStorage)getStorage()).setDimensions(temp.getCount(), temp.getDimensionSizes());
		array = new int[temp.getCount()];
		switch (type) {
			case 1004: ((TabDataStream)getStorage()).setValues(((TabDataStream)temp.getStorage()).getValues()); break;
			case 1005: ((ObjectArrayValue)getStorage()).setValues(((ObjectArrayValue)temp.getStorage()).getValues()); break;
			case 1010: ((DoubleArrayValue)getStorage()).setValues(((DoubleArrayValue)temp.getStorage()).getValues()); break;
			default: return false;
		}
		return true;
	}

	// array assignment (the array's dimension count must be equal assignment)
	public boolean assign(ArrayVariable from) {
		if (from == null) { Run.setError(R.string.ERR_ARRAYDIMENSIONS); return false; }  
		// Codes must match exactly; the error text depends on whether this side is an array.
		if (type != from.getType()) { if (isArray) Run.setError(R.string.ERR_TYPEMISMATCHARRAYTYPES); else Run.setError(R.string.ERR_TYPEMISMATCH); return false; }
		if (isRangeError()) { if (getObjectClassId() != from.getObjectClassId()) { Run.setError(R.string.ERR_TYPEMISMATCHOBJECTTYPES); return false; } }
		// scalar
		if (isArray == false) {
			// Scalar codes copy the single value and return; any other non-array code falls
			// through and ends with false.
			switch (type) {
				case 1003: setDouble(from.getDouble()); return true;
				case 1002: setString(from.getString()); return true;
				case 1009: setObject(from.getObject()); return true;
			}
		}
		// complete array
		if (subarray == false && from.isSubarray() == false) {
			// With no view on either side, storage copies straight to storage; otherwise a
			// base-array source or an equal view shape is required and elements are copied one by
			// one.
			switch (type) {
				case 1004: return ((TabDataStream)getStorage()).copyFrom((TabDataStream)from.getStorage());
				case 1005: return ((ObjectArrayValue)getStorage()).copyFrom((ObjectArrayValue)from.getStorage());
				case 1010: return ((DoubleArrayValue)getStorage()).copyFrom((DoubleArrayValue)from.getStorage());
			}
		} 
		// any kind of subarrays
		else {
			// source must be a base array or have the same dimensions
			if (from.isBaseArray() == false && isEqualTo(from) == false) { Run.setError(R.string.ERR_ARRAYDIMENSIONS); return false; }
			return assignRecursive(getCount() - 1, from);
		}
		return false;
	}

	// Copies the value into new storage
	public DimensionedArray copyToStorage() {
		ArrayVariable temp;
		// Scalars get fresh storage holding the current value. Arrays get storage shaped like the
		// current view, so a subarray becomes a standalone array of its own sizes.
		switch (type) {
			case 1003: return new ArrayValue(false, getDouble());
			case 1002: return new ForFrame2(false, getString());
			case 1009: return new CodeValue(getObjectClassId(), getObject());
			case 1004: temp = new ArrayVariable(new TabDataStream(false, isBaseArray(), getCount(), getDimensionSizes())); break;
			case 1005: temp = new ArrayVariable(new ObjectArrayValue(false, isBaseArray(), getCount(), getDimensionSizes())); break;
			case 1010: temp = new ArrayVariable(new DoubleArrayValue(isBaseArray(), getObjectClassId(), getCount(), getDimensionSizes())); break;
			default: return null;
		}
		if (temp.assignRecursive(getCount() - 1, this) == false) return null;
		return temp.getStorage();
	}

	/**
	 * Walks the dimensions from level down to 0, looping over each and assigning at level 0;
	 * levels above the shared count are skipped without looping. For a non-base source both
	 * cursors move over the smaller size: target {3,4} and source {2,5} copy 4 x 2 = 8 elements. A
	 * base-array source keeps its cursor and is read where it stands. A level below 0, as with
	 * zero dimensions, fails.
	 */
	private boolean assignRecursive(int level, ArrayVariable from) {
		if (level < 0) return false;
		int dimsize;
		if (from.isBaseArray()) { 
			if (level > getCount() - 1) {
				return assignRecursive(level - 1, from);
			} else {
				dimsize = getElement(level);
			}
		} else {
			if (level > Math.min(getCount(), from.getCount()) - 1) {
				return assignRecursive(level - 1, from);
			} else {
				dimsize = Math.min(getElement(level), from.getElement(level));
			}
		}
		for (int index=0; index<dimsize; index++) {
			setIndex(level, index);
			// A single-point source is read at its one position for every target element.
			if (from.isBaseArray() == false && from.isSinglePoint() == false) { from.setIndex(level, index); }
			// Levels > 0 recursive, final level assign
			if (level > 0) {
				if (assignRecursive(level - 1, from) == false) return false;
			} else {
				switch (type) {
					case 1004: setDouble(from.getDouble()); break;
					case 1005: setString(from.getString()); break;
					case 1010: setObject(from.getObject()); break;
				}
			}
		}
		return true;
	}

	// List Access
	public void setDoubleList (ArrayList<Double> dbl, boolean whole) {
		// whole fills through the cursor in nested order; otherwise values go to flat positions
		// 0..n-1, bounded by the storage length and the list size.
		if (whole) fillDoubles(0, dbl);
		else {
			int n = Math.min(getLength(), dbl.size());
			for (int index=0;index<n;index++) {
				setDoubleAt(index, dbl.get(index));
			}
		}
	}
	/**
	 * Dimension d is the outer loop, so the last dimension varies fastest: for sizes {2,3}, values
	 * a..f land at (0,0)=a, (0,1)=b, (0,2)=c, (1,0)=d. Each value is removed from the caller's
	 * list, and filling stops early when the list runs out.
	 */
	private void fillDoubles (int d, ArrayList<Double> dbl) {
		int maxLevel = getCount() - 1;
		int maxCount = getElement(d);
		for (int index=0; index<maxCount; index++) {
			if (dbl.size() < 1) return;
			setIndex(d, index);
			if (d < maxLevel) fillDoubles (d + 1, dbl);
			else {
				setDouble(dbl.get(0));
				dbl.remove(0);
			}
		}
	}
	public void setStringList (ArrayList<String> str, boolean whole) {
		if (whole) fillStrings(0, str);
		else {
			int n = Math.min(getLength(), str.size());
			for (int index=0;index<n;index++) {
				setStringAt(index, str.get(index));
			}
		}
	}
	/**
	 * Same order and list consumption as fillDoubles.
	 */
	private void fillStrings (int d, ArrayList<String> str) {
		int maxLevel = getCount() - 1;
		int maxCount = getElement(d);
		for (int index=0; index<maxCount; index++) {
			if (str.size() < 1) return;
			setIndex(d, index);
			if (d < maxLevel) fillStrings (d + 1, str);
			else {
				setString(str.get(0));
				str.remove(0);
			}
		}
	}

	public void setObjectList (ArrayList<Object> obj, boolean whole) {
		if (whole) fillObjects(0, obj);
		else {
			int n = Math.min(getLength(), obj.size());
			for (int index=0;index<n;index++) {
				setObjectAt(index, obj.get(index));
			}
		}
	}
	/**
	 * Same order and list consumption as fillDoubles.
	 */
	private void fillObjects (int d, ArrayList<Object> obj) {
		int maxLevel = getCount() - 1;
		int maxCount = getElement(d);
		for (int index=0; index<maxCount; index++) {
			if (obj.size() < 1) return;
			setIndex(d, index);
			if (d < maxLevel) fillObjects (d + 1, obj);
			else {
				setObject(obj.get(0));
				obj.remove(0);
			}
		}
	}

}
