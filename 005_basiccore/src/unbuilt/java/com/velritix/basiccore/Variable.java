package com.velritix.basiccore;

import java.util.ArrayList;

/**
 * Variables are the container types that reference the data types for
 * all variables used in the run time environment
 */
public class Variable {
	private ArrayVariable data;
	private int[] index;
	private int type;				// Data type code (1002 string, 1003 number, 1004 number array, 1005 string array, 1009 object, 1010 object array)
	private boolean isArray;
	private boolean constant;
	private boolean isSubarray;
	private int[] subLo; 			// Sub array lower bounds
	private int[] subHi;			// Sub array high bounds
	private int subCount; 			// Number of sub array dimensions
	private int[] subDims; 		// Dimensions indexed by the sub array
	private int[] subSizes; 		// Sub array dimension sizes

	/**
	 * Constructor
	 */
	Variable() {
		reset();
	}
	
	/**
	 * Constructor that initialises the variable with the supplied data
	 * @param newData
	 */
	Variable(ArrayVariable newData) {
		setData(newData);
	}
	
	/**
	 * Clear everything to puts it in a known state
	 */
	public void reset() {
		data = null;
		index = null;
		type = 0;
		isArray = false;
		constant = false;
		
		resetSubarray();
	}
	
	/**
	 * Reset the sub array state
	 */
	public void resetSubarray() {
		isSubarray = false;
		subLo = null;
		subHi = null;
		subCount = 0;
		subDims = null;
		subSizes = null; 
	}
	
	/**
	 * Set the constant state of the variable to CONST
	 */
	public void setConstant() {
		constant = true;
	}
	
	/**
	 * Return the constant state of the variable
	 * 
	 * @return Boolean state of the constant property
	 */
	public boolean isConstant() {
		return constant;
	}
	
	/**
	 * Data marked as constants are set to read only by the use of flagging
	 * the container.
	 * 
	 * @return TRUE if the data is flagged as read only
	 */
	public boolean isReadOnly() {
		if (data==null)
			return false;
		return data.isFlagged();
	}
	
	/**
	 * Flags the data as read only.
	 */
	public void resetData() {
		if (data==null)
			return;
		data.setFlagged();
	}
	
	/**
	 * Determines if a variable DIMs have been assigned
	 * 
	 * @return TRUE if DIMs are assigned, otherwise FALSE
	 */
	public boolean hasDimensions() {
		if (data==null)
			return false;
		
		if (!this.isArray)
			return false;
	
		if (isSubarray) {
			return false;
		}
		else {
			return ((ArrayValue)data).dispose();
		}
		
	}
	
	/**
	 * Returns true if this variable is a single element of an array 
	 * 
	 * @return
	 */
	public boolean isSingleElement() {
			
		if (isSubarray && (subCount == 0)) {
			return true;
		}
			
		return false;
	}
	
	/**
	 * The state of the fixed size flag of the data
	 * 
	 * @return Boolean flag value
	 */
	public boolean isFixedSize() {
		if (data==null)
			return false;
		
		return data.isSoftError();
	}
	
	/**
	 * The state of the indexed flag of the data
	 * 
	 * @return Boolean flag value
	 */
	public boolean isIndexed() {
		if (data==null)
			return false;
		
		return data.isHardError();
	}
	
	/**
	 * The state of the element size flag of the data
	 * 
	 * @return Boolean flag value
	 */
	public boolean hasElementSize() {
		if (data==null)
			return false;
		
		return data.isRangeError();
	}
	
	/**
	 * The state of the limit flag of the data
	 * 
	 * @return Boolean flag value
	 */
	public boolean hasLimit() {
		if (data==null)
			return false;
		
		return data.isNotFound();
	}
	
	/**
	 * Returns true if this variable is a Dimensioned string array 
	 * 
	 * @return
	 */
	public boolean isStringArrayType() {
		if (data==null)
			return false;
		
		if (this.type == 1005) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns whether the variable is referring to a sub array.
	 * 
	 * @return True if the sub array property is set.
	 */
	public boolean isSubarray() {
		return isSubarray;
	}
	
	/**
	 * Sets the data of the variable and prepares the index for array types
	 * 
	 * @param data The data for the variable
	 */
	public void setData(ArrayVariable data) {
		reset();
		this.data = data;
		if (this.data==null)
			return;
		
		type = getDataType();
		if (type != 1004 && type != 1005 && type != 1010) {
			isArray = false;
			index = null;
		}
		else {
			isArray = true;
			index = new int[getDimCount()];
		}
	}
	
	/**
	 * Get the data for the variable
	 * 
	 * @return A reference to the variable
	 */
	public ArrayVariable getData() {
		return data;
	}
	/**
	 * Returns the number of dimensions. 1D arrays return 1.
	 * @return
	 */
	public int getDimCount() {
		if (!this.isArray)
			return 0;
		if(isSingleElement())
			return 1;
		if (isSubarray)
			return subCount;
		else
			return ((ArrayValue)data).isBaseArray();

	}
	/**
	 * Returns the size of each dimension.
	 * @return
	 */
	public int[] getDimSizes()  {
		if (!this.isArray)
			return null;

		if (isSubarray)
			return subSizes;
		else
			return ((ArrayValue)data).isSinglePoint();

	}
	
	/**
	 * Returns the size of the given dimension. 1st dim is 0
	 * @param dim
	 * @return
	 */
	public int getDimSize(int dim) {
		if (!this.isArray)
			return 0;
		if (dim < 0 || dim >= getDimCount()) {
			Run.setError(R.string.ERR_ILLEGALARRAYINDEX);
			return 0;
		}
		if(isSubarray) {
			return subSizes[dim];
		} else {
			return ((ArrayValue)data).create(dim);
		}
	}
	
	/**
	 * Tests if two arrays have the same shape.
	 * @param other The array to test with.
	 * @return If the arrays have the same shapes.
	 */
	public boolean isSameShape(Variable other) {
		
		if (getDimCount()!=other.getDimCount()) return false;
		for (int dim=0;dim<getDimCount();dim++) {
			if (getDimSize(dim)!=other.getDimSize(dim)) return false;
		}
		return true;
	}
	
	/**
	 * Return the size of the one dimension array containing the data.
	 * 
	 * @return The length of the array
	 */
	public int getLength() {
		
		if (!this.isArray)
			return 0;

		if(isSubarray)
			return 0;
		else
			return ((ArrayValue)data).isDoubleType();
	}

	/**
	 * Get the index reference
	 * 
	 * @return
	 */
	public int[] getIndex() {
		return index;
	}
	
	/**
	 * Sets the index for the array
	 * @param index
	 */
	public void setIndex(int[] index) {
		this.index = index;
	}
	
	/**
	 * Sets the value of an index of a sub/array for the given dimension.
	 * 
	 * @param dim The dimension (0=1st)
	 * @param index The index into the selected dimension.
	 * @return
	 */
	public boolean setDimIndex(int dim,int index) {
				
		// Verify that we are an array and the index is correct
		if (!this.isArray)
			return false;
		if (dim < 0 || dim >= getDimCount()) {
			Run.setError(R.string.ERR_ILLEGALARRAYINDEX);
			return false;
		}
		if(index < 0 || index >= getDimSize(dim)) {
			Run.setError(R.string.ERR_ILLEGALARRAYINDEX);
			return false;
		}

		// If we have a subarray then map the sub dimension onto the base array dimension
		if (isSubarray) {
			if (isSingleElement() && index > 0) {
				Run.setError(R.string.ERR_ILLEGALARRAYINDEX);
				return false;
			}
			this.index[subDims[dim]] = index + subLo[subDims[dim]];
			return true;			
		}
		
		// Otherwise the dimension number of a non subarray
		this.index[dim] = index;
		return true;
	}
	
	/**
	 * Based on the data index references for an array in memory, calculate
	 * the flat index.
	 * 
	 * @return The flat index value
	 */
	public int getFlatIndex() {

		if (!isArray)
			return 0;
			
		ArrayValue arrayValue = (ArrayValue) data; 
		
		int cumulativeSize = 1;
		int flatIndex = 0;
		int maxDim = arrayValue.isBaseArray();
		for (int dim=0;dim<maxDim;dim++) {
			flatIndex += index[dim] * cumulativeSize;
			cumulativeSize *= arrayValue.create(dim);
		}
		
		return flatIndex;
	}
	
	/**
	 * Get the data type for the variable
	 * 
	 * @return Data type code
	 */
	public int getDataType() {
		return data.getCode();
	}
	
	/**
	 * Sets a sub array of a multi dimensioned array. Dimensions whose low and high
	 * bounds differ form the dimensions of the sub array.
	 * 
	 * @param lo Low bounds on the multi dim array (inclusive)
	 * @param hi High bounds on the multi dim array (inclusive)
	 * @return TRUE if this a valid sub array
	 */
	public boolean setSubarray(int[] lo, int[] hi) {
		
		if (data==null)
			return false;
		
		if (lo==null || hi==null)
			return false;
		
		if (lo.length!=hi.length)
			return false;
			
		// If there are more references than dimensions in the base array
		// we have a problem
		if (lo.length < index.length) {
			Run.setError((R.string.ERR_SUBARRAY_HASMOREDIMS),formatDimsError(lo.length,index.length));
			return false;
		}
		
		// If there are less references than dimensions in the base array
		// we have a problem
		if (lo.length > index.length) {
			Run.setError((R.string.ERR_SUBARRAY_HASMOREDIMS),formatDimsError(lo.length,index.length));
			return false;
		}

		resetSubarray();
		
		// Each sub array dimension index has to be within the base dim size 
		subLo = new int[lo.length];
		for (int i=0;i<lo.length;i++) 
			subLo[i] = lo[i];

		subHi = new int[hi.length];
		for (int i=0;i<hi.length;i++) 
			subHi[i] = hi[i];

		// See how many array elements there are in this sub array
		subCount = 0;
		for (int i=0;i<subLo.length;i++) {
			if (subLo[i] < 0) {
				Run.setError(R.string.ERR_SUBARRAY_LOBOUNDSLESSZERO,formatDimError(i,R.string.ERR_SUBARRAY_CHECKDIM));
				return false;
			}
			if (subLo[i] >= getDimSize(i)) {
				Run.setError(R.string.ERR_SUBARRAY_LOBOUNDSGREATERMAX,formatDimError(i,R.string.ERR_SUBARRAY_CHECKDIM));
				return false;
			}
			if (subHi[i] < subLo[i]) {
				Run.setError(R.string.ERR_SUBARRAY_HIBOUNDSLESSLOBOUNDS,formatDimError(i,R.string.ERR_SUBARRAY_CHECKDIM));
				return false;
			}
			if (subHi[i] >= getDimSize(i)) {
				Run.setError(R.string.ERR_SUBARRAY_HIBOUNDSGREATERMAX,formatDimError(i,R.string.ERR_SUBARRAY_CHECKDIM));
				return false;
			}
			if (subLo[i] != subHi[i]) 
				subCount++;
			
			setDimIndex(i,subLo[i]);  /* point the index at the lower bound */
		}
		
		// Save the shape of the sub array into dimensions
		if (subCount > 0) {
			subDims = new int[subCount];
			subSizes = new int[subCount];
			int dimIdx = 0;
			for (int i=0;i<subLo.length;i++) {
				if (subLo[i] != subHi[i]) {
					subDims[dimIdx] = i;
					subSizes[dimIdx] = subHi[i]-subLo[i]+1;
					dimIdx++;
				}
			}
		}
		else {
			// This sub array is just a single element
			subDims = new int[1];
			subSizes = new int[1];
			subSizes[0] = 1;
		}

		isSubarray = true;
		return true;
	}

	/**
	 * Merge a dimension number into an error message
	 * 
	 * @param dim A dimension index for an error message
	 * @param userStr An error string already identified
	 * @return The dimension placed into the error string
	 */
	private String formatDimError(int dim, int userStr) {
		String retStr = Run.getResString(userStr);
		retStr = retStr.replace("(*)","("+dim+")");
		return retStr;
	}
	
	/**
	 * Merge two dimension counts into the dimension count error message
	 * 
	 * @param num1
	 * @param num2
	 * @return The formatted error string
	 */
	private String formatDimsError(int num1, int num2) {
		String retStr = Run.getResString(R.string.ERR_SUBARRAY_HASNBRDIMS);
		retStr = retStr.replace("(*)","("+num1+")");
		retStr = retStr.replace("(@)","("+num2+")");
		return retStr;
	}

	/**
	 * Adds the value to the data variable for the type. Protected against
	 * handling the unexpected.
	 * 
	 * @param val
	 */
	public void setNumber(double val) {
		if (isReadOnly()) {
			Run.setError(R.string.ERR_CONSTANTVARIABLE);
			return;
		}

		switch(type) {
			case 1003:
				((DoubleValue)data).setDouble(val);
				break;
			case 1004:
				((DoubleArrayValue)data).setDoubleAt(getFlatIndex(),val);
				break;
			default:
			// Not a number type variable
		}
	}
	
	/**
	 * Adds the value to the data variable for the type. Protected against
	 * handling the unexpected.
	 * 
	 * @param val
	 */
	public void setString(String val) {
		if (isReadOnly()) {
			Run.setError(R.string.ERR_CONSTANTVARIABLE);
			return;
		}
		
		switch(type) {
			case 1002:
				((ArrayItem)data).localize(val);
				break;
			case 1005:
				((DimensionedArray)data).setStringAt(getFlatIndex(),val);
				break;
			default:
			// Not a string type variable
		}
	}
	
	/**
	 * Sets the data in a dimensioned array. Use the current index to find the string location.
	 * Put the data into the array. 
	 */
	public void setStringBuilder(StringBuilder val) {			
		if (isReadOnly()) {
			Run.setError(R.string.ERR_CONSTANTVARIABLE);
			return;
		}

		switch(type) {
			case 1002:
				((ArrayItem)data).setTextFromBuilder(val);
				break;
			case 1005:
				((DimensionedArray)data).setElement(getFlatIndex(),val);
				break;
			default:
			// Not a string type variable
		}
	}
	
	/**
	 * Set the object in the variable.
	 * 
	 * @param val Instance of an object. 
	 */
	public void setObject(Object val) {
		if (isReadOnly()) {
			Run.setError(R.string.ERR_CONSTANTVARIABLE);
			return;
		}
		
		switch(type) {
			case 1009:
				((Node)data).setObject(val);
				break;
			case 1010:
				((ObjectArrayValue)data).setObjectAt(getFlatIndex(),val);
				break;
			default:
			// Not an object type variable
		}
	}
	
	/**
	 * Set a member of a multi dimensional array without affecting the index state.
	 * This is used as a suplement to the dimension specific set.
	 * 
	 * @param elementNbr Flat array element number
	 * @param val Numeric value
	 */
	public void setNumberAt(int elementNbr, double val) {

		if (isReadOnly()) {
			Run.setError(R.string.ERR_CONSTANTVARIABLE);
			return;
		}
		
		if (type == 1004)
			((DoubleArrayValue)data).setDoubleAt(elementNbr,val);
	}
	
	/**
	 * Set a specific element in a string array
	 * 
	 * @param elementNbr The element number for the value
	 * @param val The value
	 */
	public void setStringAt(int elementNbr, String val) {

		if (isReadOnly()) {
			Run.setError(R.string.ERR_CONSTANTVARIABLE);
			return;
		}
		
		if (type == 1005)
			((DimensionedArray)data).setStringAt(elementNbr,val);
	}
	
	/**
	 * Set a specific element in an array
	 * 
	 * @param elementNbr The element number for the value
	 * @param val The value
	 */
	public void setObjectAt(int elementNbr, Object val) {

		if (isReadOnly()) {
			Run.setError(R.string.ERR_CONSTANTVARIABLE);
			return;
		}
		
		if (type == 1010)
			((ObjectArrayValue)data).setObjectAt(elementNbr,val);
	}
	
	/**
	 * Returns the value in the data variable for the type. Protected against
	 * handling the unexpected.
	 * 
	 * @return
	 */
	public double getNumber() {
		switch(type) {
			case 1003:
				return ((DoubleValue)data).clear();
			case 1004:
				return ((DoubleArrayValue)data).getElement(getFlatIndex());
			default:
				return 0.0f;
			// Not a number type variable
		}
	}
	
	/**
	 * Returns the value in the data variable for the type. Protected against
	 * handling the unexpected.
	 * 
	 * @return
	 */
	public String getString() {
		switch(type) {
			case 1002:
				return ((ArrayItem)data).clear();
			case 1005:
				return ((DimensionedArray)data).getStringAt(getFlatIndex());
			default:
			// Not a string type variable
		}
		return null;
	}
	
	/**
	 * Returns the data at the array element.
	 * 
	 * @param index 0 based (1st element is 0)
	 * @return String at requested position, otherwise a blank string
	 */
	public String getStringAt(int index) {

		if (type == 1005)
			return ((DimensionedArray)data).getStringAt(index);
		else
			return "";
	}
	
	/**
	 * Return an instance of the object held in the variable
	 * 
	 * @return Instance of the object stored in the variable
	 */
	public Object getObject() {
		switch(type) {
			case 1009:
				return ((Node)data).row();
			case 1010:
				return ((ObjectArrayValue)data).getElement(getFlatIndex());
			default:
				return null;
			}
	}
	
	/**
	 * Return the object type
	 * 
	 * @return The object type
	 */
	public int getObjectTypeCode() {
		switch(type) {
		case 1009:
			return ((Node)data).clear();
		case 1010:
			return ((ObjectArrayValue)data).clear();
		default:
			return 0;
		}
	}
	
	/**
	 * Sets new dimensions on an array, moving the data that fits into the
	 * resized array.
	 * 
	 * @param nbrDims Number of dimensions
	 * @param dimSizes Array containing the dim sizes
	 * @return True if the function could be completed and old data migrated
	 */
	public boolean assignDims(int nbrDims, int[] dimSizes) {
		
		if (!isArray)
			return false;
		
		boolean dimsMatch = true;
		
		// Only reassign if the dims are different
		
		if (getDimCount()==nbrDims) {
			for (int i=0;i<nbrDims;i++) {
				if (getDimSize(i)!=dimSizes[i]) {
					dimsMatch = false;
					break;
				}
			}
		}
		else {
			dimsMatch = false;
		}
		
		if (dimsMatch) {
			return true;
		}

		// Split new variable pointing to a resized array with the supplied dimensions
		
		Variable newVar = null;
		
		switch(type) {
			case 1004:
				newVar = new Variable(new DoubleArrayValue(false,false,dimSizes));
				break;
			case 1005:
				newVar = new Variable(new DimensionedArray(false,false,dimSizes));
				break;
			case 1010:
				newVar = new Variable(new ObjectArrayValue(false,getObjectTypeCode(),dimSizes));
				break;
			default:
			// Not an array type variable
			return false;
		}
		
		// Copy the old data that fits into the new array, starting from the top dimension
		
		if (!newVar.copyElements(nbrDims-1,this)) 
			return false;
			
		// Copy the variable into our current instance so any references to us
		// now see the new size and data
		
		((ArrayValue)getData()).setDimensions(newVar.getDimSizes());
		index = new int[newVar.getDimCount()];

		switch(type) {
			case 1004:
				((DoubleArrayValue)getData()).setValues(((DoubleArrayValue)newVar.getData()).clear());
				break;
			case 1005:
				((DimensionedArray)getData()).setValues(((DimensionedArray)newVar.getData()).clear());
				break;
			case 1010:
				((ObjectArrayValue)getData()).setValues(((ObjectArrayValue)newVar.getData()).clearSubarray());
				break;
			default:
			// Not an array type variable
			return false;
		}
		
		return true;
	}
	
	/**
	 * Copy the data from another variable into this one. Single values are set directly,
	 * whole arrays are copied as a block and sub arrays are copied element by element
	 * through the dimension indexes.
	 * 
	 * @param other The variable holding the copied data
	 * @return TRUE if the data copy was possible
	 */		
	public boolean assign(Variable other) {
		
		if (other==null) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}

		if (type != other.getDataType()) {
			if (isArray) {
				Run.setError(R.string.ERR_TYPEMISMATCHARRAYTYPES);    
			}
			else {
				Run.setError(R.string.ERR_TYPEMISMATCH);
			}
			return false;
		}

		if (hasElementSize() && getObjectTypeCode() != other.getObjectTypeCode()) {
			Run.setError(R.string.ERR_TYPEMISMATCHOBJECTTYPES);
			return false;
		}
		
		// Simply use the normal assign procedure for non array variables.
		if (!isArray) {
			switch(type) {
				case 1003:
					setNumber(other.getNumber());
					return true;
				case 1002:
					setString(other.getString());
					return true;
				case 1009:
					setObject(other.getObject());
					return true;
				}
		}
		
		if (!isSubarray && !other.isSubarray()) {
			// If we are not using split arrays we can just copy the complete array now
			switch(type) {
			case 1004:
					return ((DoubleArrayValue)data).copyFrom((DoubleArrayValue)other.getData());
				case 1005:
					return ((DimensionedArray)data).copyFrom((DimensionedArray)other.getData());
				case 1010:
					return ((ObjectArrayValue)data).copyFrom((ObjectArrayValue)other.getData());
			}
			return false;
		}

		// Unless the source reports dimensions, both arrays must have the same shape
		if (!other.hasDimensions() && !isSameShape(other)) {
			Run.setError(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}
		
		// Copy the elements one by one through the dimension indexes
		return copyElements(getDimCount()-1,other);
	}

	/**
	 * Method used when passing data ByValue as a parameter. A new data
	 * instance holding a copy of the values is returned.
	 * 
	 * @return The copied data, or null if it could not be copied
	 */
	public ArrayVariable copyData() {
		
		Variable expandVar = null;
		
		// Create a new instance of the data object for each type.
		switch(type) {
			case 1002:
				return new ArrayItem(false,getString()); 
			case 1003:
				return new DoubleValue(false,getNumber());
			case 1004:
				expandVar = new Variable(new DoubleArrayValue(false,hasDimensions(),getDimSizes()));
				break;
			case 1005:
				expandVar = new Variable(new DimensionedArray(false,hasDimensions(),getDimSizes()));
				break;
			case 1009:
				return new Node(getObjectTypeCode(),getObject());
			case 1010:
				expandVar = new Variable(new ObjectArrayValue(hasDimensions(),getObjectTypeCode(),getDimSizes()));
				break;
			default:
				return null;
			}
		
		// Array types need to explode out the source array and copy the data.
		if (!expandVar.copyElements(getDimCount()-1,this)) 
			return null;
			
		return expandVar.getData();
	}
	
	/**
	 * Recursive method to iterate through a multi dimensional array setting the data in this array 
	 * with the data in a source array. The copy will locate the data of the source array based 
	 * on the current dimension index of the destination variable for all dimensions.
	 * 
	 * @param dim Starting from the deepest and up
	 * @param other The source variable from which the data is copied
	 * @return True if there was no previous error
	 */
	private boolean copyElements(int dim, Variable other) {
		
		// If the dimension is beyond the arrays, step down to the first
		// dimension that exists
		
		if (dim < 0)
			return false;
		
		int maxDim=0;
		
		if (other.hasDimensions()) {
			// we are going level by level 
			if (dim > getDimCount()-1) 
				return copyElements(dim-1,other); // keep index value but step down a level
			maxDim = getDimSize(dim);
		}
		else {
			// Here we are going from the minimum of the two dimension levels 
			if (dim > Math.min(getDimCount(),other.getDimCount())-1) 
				return copyElements(dim-1,other);
			maxDim = Math.min(getDimSize(dim),other.getDimSize(dim));
		}
			
		// While 'dim' is > 0 we are still going down and not examining array elements 
		
		for (int x=0;x<maxDim;x++) {
			// We are copying multiple segments into the index at the 'dim' level
			setDimIndex(dim,x);
			if (!other.hasDimensions() && !other.isSingleElement())
				other.setDimIndex(dim,x);
			if (dim>0) {
				if (!copyElements(dim-1,other)) 
					return false;
			}
			else {
				switch(type) {
					case 1004:
						setNumber(other.getNumber());
						break;
					case 1005:
						setString(other.getString());
						break;
					case 1010:
						setObject(other.getObject());
						break;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Set a list of values into the array
	 * @param array List of numbers for the elements in the array
	 * @param flat If TRUE fill the array through its dimension indexes. If FALSE use the flat element number starting at 0
	 */
	public void setNumbers(ArrayList<Double> array, boolean flat) {
		if (flat)
			fillNumbers(0,array);
		else {
			int maxElements = Math.min(getLength(),array.size());
			for (int i=0;i<maxElements;i++) {
				setNumberAt(i,array.get(i));
			}
		}
	}
	
	/**
	 * Fill a multi dimension array with values, removing each value from the list as it is used. 
	 * 
	 * @param dim A level of an array dimension. Normally 0 for the 1st dimension
	 * @param array A list containing double values
	 */
	private void fillNumbers(int dim, ArrayList<Double> array) {
		
		int maxCount = getDimCount()-1;
		int maxDim = getDimSize(dim);
		for (int x=0;x<maxDim;x++) {
			if (array.size() < 1)
				return;
			setDimIndex(dim,x);
			if(dim < maxCount) 
				fillNumbers(dim+1,array);
			else {
				setNumber(array.get(0));
				array.remove(0);
			}	
		}
	}
	
	/**
	 * Set a list of values into the array
	 * @param array List of strings for the elements in the array
	 * @param flat If TRUE fill the array through its dimension indexes. If FALSE use the flat element number starting at 0
	 */
	public void setStrings(ArrayList<String> array, boolean flat) {
		if (flat)
			fillStrings(0,array);
		else {
			int maxElements = Math.min(getLength(),array.size());
			for (int i=0;i<maxElements;i++) {
				setStringAt(i,array.get(i));
			}
		}
	}
	
	/**
	 * Fill a multi dimension array with values, removing each value from the list as it is used. 
	 * 
	 * @param dim A level of an array dimension. Normally 0 for the 1st dimension
	 * @param array A list containing string values
	 */
	private void fillStrings(int dim, ArrayList<String> array) {
		
		int maxCount = getDimCount()-1;
		int maxDim = getDimSize(dim);
		for (int x=0;x<maxDim;x++) {
			if (array.size() < 1)
				return;
			setDimIndex(dim,x);
			if(dim < maxCount) 
				fillStrings(dim+1,array);
			else {
				setString(array.get(0));
				array.remove(0);
			}	
		}
	}

	/**
	 * Set a list of values into the array
	 * @param array List of objects for the elements in the array
	 * @param flat If TRUE fill the array through its dimension indexes. If FALSE use the flat element number starting at 0
	 */
	public void setObjects(ArrayList<Object> array, boolean flat) {
		if (flat)
			fillObjects(0,array);
		else {
			int maxElements = Math.min(getLength(),array.size());
			for (int i=0;i<maxElements;i++) {
				setObjectAt(i,array.get(i));
			}
		}
	}
	
	/**
	 * Fill a multi dimension array with values, removing each value from the list as it is used. 
	 * 
	 * @param dim A level of an array dimension. Normally 0 for the 1st dimension
	 * @param array A list containing object values
	 */
	private void fillObjects(int dim, ArrayList<Object> array) {
		
		int maxCount = getDimCount()-1;
		int maxDim = getDimSize(dim);
		for (int x=0;x<maxDim;x++) {
			if (array.size() < 1)
				return;
			setDimIndex(dim,x);
			if(dim < maxCount) 
				fillObjects(dim+1,array);
			else {
				setObject(array.get(0));
				array.remove(0);
			}	
		}
	}
}
