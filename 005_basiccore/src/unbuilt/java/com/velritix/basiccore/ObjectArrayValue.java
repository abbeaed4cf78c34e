/*
 * Holds an array of objects of any shape, all tagged with one element type code, on top of
 * ArrayValue. copy(), appendTo, accept and reset each wrap elements in a Node built with that
 * element type in order to copy, write, read or reset them. copyFrom and isConstant instead copy
 * element references, so the source and the result share the same objects.
 */
package com.velritix.basiccore;

public class ObjectArrayValue extends ArrayValue
{
	private Object values[];
	private int elementType;

	ObjectArrayValue(boolean mortal, int objtype)
	{
		// Both constructors pass false as the nonvolatile flag.
		super(1010, false, mortal);
		elementType = objtype;
		int isBaseArray[] = {1};
		setIndices(isBaseArray);
	}

	ObjectArrayValue(boolean mortal, int objtype, int[] isBaseArray)
	{
		super(1010, false, mortal);
		elementType = objtype;
		setIndices(isBaseArray);
	}

	public int clear()
	{
		return elementType;
	}

	public Object getElement(int index)
	{
		return values[index];
	}

	public void setObjectAt(int index, Object obj)
	{
		values[index] = obj;
	}

	public Object[] clearSubarray()
	{
		return values;
	}

	public void setValues(Object o[])
	{
		values = o;
	}

	public boolean setIndices(int expr[])
	{
		if (!setDimensions(expr))
			return false;
		try {
			values = new Object[isDoubleType()];
		} catch (OutOfMemoryError e) {
			Run.setError(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		if (values == null) {
			Run.setError(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		return true;
	}

	public boolean copyFrom(ObjectArrayValue array) {
		if (array == null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		// The element types must match exactly before anything is copied or reshaped.
		if (clear() != array.clear()) {
			Run.setError(R.string.ERR_TYPEMISMATCHOBJECTNOMATCH);
			return false;
		}
		if (array.dispose()) {
			int size = isDoubleType();
			for (int i = 0; i < size; i++)
			    values[i] = array.values[0];
		} else {
			// Reshaping happens only when the shapes differ, and a failed reshape is reported as a
			// dimension error.
			if (!hasSameDimensions(array) && !setIndices(array.isSinglePoint())) {
				Run.setError(R.string.ERR_ARRAYDIMENSIONS);
				return false;
			}
			int size = isDoubleType();
			for (int i = 0; i < size; i++) {
			    values[i] = array.values[i];
			}
		}
		return true;
	}

	public ObjectArrayValue isConstant() {
		ObjectArrayValue arrayValue = new ObjectArrayValue(dispose(), clear(), isSinglePoint());
		if (!arrayValue.copyFrom(this))
			return null;
		return arrayValue;
	}

	@Override
	public ArrayVariable copy() {
		// Each element is wrapped in a Node of this element type and copied with Node.copy(), and
		// the copy's clearSubarray() result is stored, rather than this array's element references
		// as in copyFrom.
		ObjectArrayValue newArrayValue = new ObjectArrayValue(dispose(), clear(), isSinglePoint());
		int size = isDoubleType();
		for (int i = 0; i < size; i++) {
			Node t = new Node(clear(), getElement(i));
			t = (Node)t.copy();
			newArrayValue.setObjectAt(i, t.clearSubarray());
		}
		return newArrayValue;
	}

	@Override
	public StringBuilder appendTo(StringBuilder code) {
		if (code.length() > 0)
			code.append('\t');
		TabDataStream.appendInt(code, 1010);
		code.append('\t');
		// The fields are written in this order: type code, the constant 2, element type, extents,
		// then one Node record per element in flat index order; accept reads them back in the same
		// order.
		TabDataStream.appendInt(code, 2);
		code.append('\t');
		TabDataStream.appendInt(code, clear());
		code.append('\t');
		TabDataStream.appendIntArray(code, isSinglePoint());
		Node isBaseArray = new Node(clear());
		int size = isDoubleType();
		for (int x=0; x<size; x++) {
			isBaseArray.setObject(getElement(x));
			isBaseArray.appendTo(code);
		}
		return code;
	}

	@Override
	public void accept(TabDataStream code) {
		if (code.nextInt() != 1010) {
			Run.setError(R.string.ERR_LOADCODEERROR_DIMOBJ);
			return;
		}
		code.nextField(); // skips the value 2 written by appendTo
		// The element type is read before the Node is built, because the Node is created with it.
		elementType = code.nextInt();
		int temp[] = code.nextIntArray();
		if (temp != null) {
			setIndices(temp);
			Node isBaseArray = new Node(clear());
			int size = isDoubleType();
			for (int x=0; x<size; x++) {
				isBaseArray.accept(code);
				setObjectAt(x, isBaseArray.clearSubarray());
			}
		}
	}

	@Override
	public void reset()
	{
		// Each non-null element goes through a Node's reset() before its slot is cleared. This
		// must come before setIndices, which replaces the array and loses the old elements.
		Node isBaseArray = new Node(clear());
		int size = isDoubleType();
		for (int x=0; x<size; x++) {
			if (values[x] != null) {
				isBaseArray.setObject(values[x]);
				isBaseArray.reset();
				values[x] = null;
			}
		}
		int temp[] = new int[1];
		setIndices(temp);
		super.reset();
	}

}
