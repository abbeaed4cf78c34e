/*
 * Wraps a StringValue2 storage object as a program variable, either a single value or a
 * multi-dimensional array, and routes every read and write to the concrete storage class picked by
 * the cached integer type code. For arrays it keeps one current index per dimension: callers set
 * those with setElement, then call a getter or setter, which turns them into a flat storage
 * position through computeFlatIndex. A subarray view set up by setSubarray pins some dimensions at
 * a lower bound and renumbers the rest from zero, so the same get/set calls work on a slice.
 * Copying, assigning, reshaping and list filling all walk the dimensions recursively through
 * setElement and these getters and setters.
 */
package com.velritix.basiccore;

import java.util.ArrayList;

public class ArrayVariable {

    /**
     * Backing value; its type code, read once in setStorage, decides which cast every getter and
     * setter uses.
     */
    private StringValue2 storage;
    /**
     * Always indexes the full storage dimensions, even in a subarray view, because setElement maps
     * view positions onto it.
     */
    private int[] indices;      // current index in each dimension of the array
    /**
     * Cached copy of storage.getType(); 0 when there is no storage.
     */
    private int type2;
    /**
     * True only for type codes 1004, 1005 and 1010.
     */
    private boolean isArray;
    /**
     * Only copy() sets this and only isConstant reads it; the write methods check isConstantValue,
     * which asks the storage instead.
     */
    private boolean constant2;
    private boolean subarray;   // whether this is a subarray which needs limit-checking
    private int[] loBounds;     // lower bounds used for subarray accessing
    private int[] hiBounds;     // upper bounds used for subarray accessing
    /**
     * Zero while subarray is set means every dimension is pinned, giving a one-element scalar
     * view.
     */
    private int subCount;       // number of dimensions which are actual subarrays
    private int[] varDimIndex;  // indices of subarray dimensions
    private int[] subDimSizes;  // dimension sizes of subarray

    /**
     * Starts empty, so the null checks in the query methods return false, 0 or null until storage
     * is set.
     */
    ArrayVariable() {
        reset();
    }

    ArrayVariable(StringValue2 cv) {
        setStorage(cv);
    }

    /**
     * Null storage makes the query methods' null checks answer false; subarray state is cleared
     * through encode.
     */
    public void reset() {
        storage = null;
        indices = null;
        type2 = 0;
        isArray = false;
        constant2 = false;
        encode();
        return;
    }

    /**
     * Drops only the subarray view and keeps storage, type and indices; setSubarray calls it
     * before installing new bounds.
     */
    public void encode() {
        subarray = false;
        loBounds = null;
        hiBounds = null;
        subCount = 0;
        varDimIndex = null;
        subDimSizes = null;
        return;
    }

    /**
     * Affects isConstant alone; setters still consult isConstantValue, not this flag.
     */
    public void copy() {
        constant2 = true;
        return;
    }

    public boolean isConstant() {
        return constant2;
    }

    public boolean isConstantValue() {
        if (storage == null) {
            return false;
        }
        return storage.isFlag();
    }

    /**
     * Calls setFlag on the storage, whose isFlag result is what isConstantValue reads and every
     * setter checks before writing.
     */
    public void clearArrayState() {
        if (storage == null) {
            return;
        }
        storage.setFlag();
        return;
    }

    /**
     * False for scalars and subarray views; for whole arrays the answer comes from
     * DimArray.isScalar(). copyElements uses it to take loop sizes from the target alone and to
     * leave the source's indices untouched.
     */
    public boolean isResizable() {
        if (storage == null) {
            return false;
        }
        if (isArray == false) {
            return false;
        }
        if (subarray == true) {
            return false;
        }
        return ((DimArray) storage).isScalar();
    }

    /**
     * A subarray whose every dimension has equal low and high bounds; it behaves as a
     * one-dimensional array of length one.
     */
    public boolean isScalarSubarray() {
        if (subarray && (subCount == 0)) {
            return true;
        }
        return false;
    }

    public boolean isNumeric() {
        if (storage == null) {
            return false;
        }
        return storage.isNumeric();
    }

    public boolean isStringBased() {
        if (storage == null) {
            return false;
        }
        return storage.isString();
    }

    public boolean isObjectBased() {
        if (storage == null) {
            return false;
        }
        return storage.isCollection();
    }

    public boolean isTyped() {
        if (storage == null) {
            return false;
        }
        return storage.isLabel();
    }

    /**
     * Tests the cached type code 1005, the same code the string-array casts use.
     */
    public boolean isStringArray() {
        if (storage == null) {
            return false;
        }
        return (type2 == 1005);
    }

    public boolean isSubarray() {
        return subarray;
    }

    /**
     * reset runs first so no old indices or subarray bounds survive. isArray must be set before
     * getDimensionCount is called, since that returns 0 for non-arrays; the new indices array has
     * one slot per storage dimension, all zero.
     */
    public void setStorage(StringValue2 storage) {
        reset();
        this.storage = storage;
        if (this.storage == null) {
            return;
        }
        type2 = getType();
        if (type2 != 1004 && type2 != 1005 && type2 != 1010) {
            isArray = false;
            indices = null;
        } else {
            isArray = true;
            indices = new int[getDimensionCount()];
        }
    }

    public StringValue2 getStorage() {
        return storage;
    }

    /**
     * For a subarray this is the number of free dimensions, or 1 when all are pinned; otherwise
     * the storage's own count.
     */
    public int getDimensionCount() {
        if (isArray == false) {
            return 0;
        }
        if (isScalarSubarray()) {
            return (1);
        }
        if (subarray) {
            return (subCount);
        }
        return ((DimArray) storage).getDimCount();
    }

    /**
     * Subarray views give only the sizes of their free dimensions, e.g. bounds 1..1 and 2..4 give
     * {3}.
     */
    public int[] getDimensionSizes() {
        if (isArray == false) {
            return null;
        }
        if (subarray) {
            return (subDimSizes);
        }
        return ((DimArray) storage).getDimensions();
    }

    /**
     * Size of dimension i in the current view. An out-of-range i reports an error and yields 0, so
     * loops bounded by the result run no times.
     */
    public int getElement(int i) {
        if (isArray == false) {
            return 0;
        }
        if ((i < 0) || (i >= getDimensionCount())) {
            Run.reportErrorCode(R.string.ERR_ILLEGALARRAYINDEX);
            return 0;
        }
        if (subarray) {
            return (subDimSizes[i]);
        }
        return ((DimArray) storage).getDimension(i);
    }

    /**
     * Compares shape only, dimension by dimension in the current view, never element values.
     */
    public boolean equalsArray(ArrayVariable av) {
        int i;
        if (getDimensionCount() != av.getDimensionCount()) {
            return false;
        }
        for (i = 0; i < getDimensionCount(); i++) {
            if (getElement(i) != av.getElement(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Subarray views report 0, so the flat-position fill paths of setDoubles, setStrings and
     * setObjects write nothing into them.
     */
    public int getLength() {
        if (isArray == false) {
            return 0;
        }
        if (subarray) {
            return (0);
        }
        return ((DimArray) storage).getLength();
    }

    public int[] getIndices() {
        return indices;
    }

    /**
     * Keeps the caller's array reference, so later setElement calls write into that same array;
     * computeFlatIndex reads one entry per storage dimension from it.
     */
    public void setIndices(int[] indices) {
        this.indices = indices;
        return;
    }

    // Sets the current index of one dimension, mapped through the subarray limits if any
    public boolean setElement(int dim, int index) {
        if (isArray == false) {
            return false;
        }
        if ((dim < 0) || (dim >= getDimensionCount())) {
            Run.reportErrorCode(R.string.ERR_ILLEGALARRAYINDEX);
            return false;
        }
        // Checked against the view's size, so in a subarray 0 means the first free position, not
        // the lower bound.
        if ((index < 0) || (index >= getElement(dim))) {
            Run.reportErrorCode(R.string.ERR_ILLEGALARRAYINDEX);
            return false;
        }
        if (subarray) {
            if (isScalarSubarray() && (index > 0)) {
                Run.reportErrorCode(R.string.ERR_ILLEGALARRAYINDEX);
                return false;
            }
            // Maps the view index back to the full array: bounds lo {1,2}, hi {1,4} on a 3x5 array
            // leave only dimension 1 free, so setElement(0, 2) sets indices[1] = 2 + 2 = 4 while
            // indices[0] keeps the 1 written by setSubarray.
            indices[varDimIndex[dim]] = index + loBounds[varDimIndex[dim]];
            return true;
        }
        indices[dim] = index;
        return true;
    }

    // Flat storage position of the current indices
    public int computeFlatIndex() {
        if (isArray == false) {
            return 0;
        }
        DimArray array = (DimArray) this.storage;
        // First dimension varies fastest: on storage sized {3,4}, indices {2,1} give 2*1 + 1*3 =
        // 5. Always the full storage shape is used, since subarray positions were already mapped
        // into indices.
        int index = 0;
        int stride = 1;
        int count = array.getDimCount();
        for (int i = 0; i < count; i++) {
            index += indices[i] * stride;
            stride *= array.getDimension(i);
        }
        return index;
    }

    /**
     * Reads the type from storage each call, unlike the cached type2.
     */
    public int getType() {
        return storage.getType();
    }

    // Set subarray limits
    public boolean setSubarray(int[] lobounds, int[] hibounds) {
        if (storage == null) {
            return false;
        }
        if ((lobounds == null) || (hibounds == null)) {
            return false;
        }
        if (lobounds.length != hibounds.length) {
            return false;
        }
        // Both bound arrays need exactly one entry per storage dimension; too few or too many
        // report the same error with given and expected counts.
        if (lobounds.length < indices.length) {
            Run.reportErrorCode(R.string.ERR_SUBARRAY_HASMOREDIMS, countMessage(lobounds.length,indices.length));
            return false;
        }
        if (lobounds.length > indices.length) {
            Run.reportErrorCode(R.string.ERR_SUBARRAY_HASMOREDIMS, countMessage(lobounds.length,indices.length));
            return false;
        }
        // Clear any previous subarray limits
        encode();

        // Bounds are copied, so later changes to the caller's arrays do not move the view.
        this.loBounds = new int[lobounds.length];
        for (int i = 0; i < lobounds.length; i++) {
            this.loBounds[i] = lobounds[i];
        }
        this.hiBounds = new int[hibounds.length];
        for (int i = 0; i < hibounds.length; i++) {
            this.hiBounds[i] = hibounds[i];
        }

        // Verify limits and set final array indices
        subCount = 0;
        // encode has turned subarray off, so getElement and setElement here see full dimensions
        // and each lower bound goes straight into indices. An error ends the loop early with the
        // view off and earlier dimensions' indices already moved.
        for (int i = 0; i < loBounds.length; i++) {
            if (loBounds[i] < 0) {
                Run.reportErrorCode(R.string.ERR_SUBARRAY_LOBOUNDSLESSZERO, dimensionMessage(i, R.string.ERR_SUBARRAY_CHECKDIM));
                return false;
            }
            if (loBounds[i] >= getElement(i)) {
                Run.reportErrorCode(R.string.ERR_SUBARRAY_LOBOUNDSGREATERMAX, dimensionMessage(i, R.string.ERR_SUBARRAY_CHECKDIM));
                return false;
            }
            if (hiBounds[i] < loBounds[i]) {
                Run.reportErrorCode(R.string.ERR_SUBARRAY_HIBOUNDSLESSLOBOUNDS, dimensionMessage(i, R.string.ERR_SUBARRAY_CHECKDIM));
                return false;
            }
            if (hiBounds[i] >= getElement(i)) {
                Run.reportErrorCode(R.string.ERR_SUBARRAY_HIBOUNDSGREATERMAX, dimensionMessage(i, R.string.ERR_SUBARRAY_CHECKDIM));
                return false;
            }
            // Only a real range counts as free; equal bounds pin that dimension.
            if (loBounds[i] != hiBounds[i]) {
                subCount++;
            }
            setElement(i, loBounds[i]);
        }
        // Records each free dimension's position and size, e.g. bounds 0..2 on dimension 1 give
        // varDimIndex {1} and subDimSizes {3}.
        if (subCount > 0) {
            varDimIndex = new int[subCount];
            subDimSizes = new int[subCount];
            int k = 0;
            for (int i = 0; i < loBounds.length; i++) {
                if (loBounds[i] != hiBounds[i]) {
                    varDimIndex[k] = i;
                    subDimSizes[k] = hiBounds[i] - loBounds[i] + 1;
                    k++;
                }
            }
        } else {
            // With nothing free the view still shows one dimension of size 1, mapped onto
            // dimension 0, so its index stays at its lower bound plus zero.
            varDimIndex = new int[1];
            subDimSizes = new int[1];
            subDimSizes[0] = 1;
        }
        // Set only after every bound check has passed.
        subarray = true;
        return true;
    }

    /**
     * Puts the dimension number into the "(*)" placeholder of the resource text.
     */
    private String dimensionMessage(int i, int mssgid) {
        String msg = Run.getStringResource(mssgid);
        msg = msg.replace("(*)", "(" + i + ")");
        return msg;
    }

    /**
     * Fills "(*)" with the given count and "(@)" with the expected count.
     */
    private String countMessage(int given, int expected) {
        String msg = Run.getStringResource(R.string.ERR_SUBARRAY_HASNBRDIMS);
        msg = msg.replace("(*)", "(" + given + ")");
        msg = msg.replace("(@)", "(" + expected + ")");
        return msg;
    }

    /**
     * Arrays are written at the current indices; type codes other than 1003 and 1004 are ignored
     * without any error.
     */
    public void setDouble(double d) {
        if (isConstantValue()) {
            Run.reportErrorCode(R.string.ERR_CONSTANTVARIABLE);
            return;
        }
        switch(type2) {
            case 1003:
                ((DoubleValue) storage).setValue(d);
                break;
            case 1004:
                ((DoubleArray) storage).setAt(computeFlatIndex(), d);
                break;
        }
        return;
    }

    /**
     * Same pattern for strings: code 1002 sets the single value, 1005 writes at the current
     * indices, anything else does nothing.
     */
    public void load(String s) {
        if (isConstantValue()) {
            Run.reportErrorCode(R.string.ERR_CONSTANTVARIABLE);
            return;
        }
        switch(type2) {
            case 1002:
                ((StringValue) storage).setText(s);
                break;
            case 1005:
                ((StringArray) storage).setElement(computeFlatIndex(), s);
                break;
        }
        return;
    }

    /**
     * Same as load but hands the builder itself to the storage.
     */
    public void setString(StringBuilder s) {
        if (isConstantValue()) {
            Run.reportErrorCode(R.string.ERR_CONSTANTVARIABLE);
            return;
        }
        switch(type2) {
            case 1002:
                ((StringValue) storage).setTextFromBuilder(s);
                break;
            case 1005:
                ((StringArray) storage).setElement(computeFlatIndex(), s);
                break;
        }
        return;
    }

    /**
     * Code 1009 sets the single object, 1010 writes at the current indices; other codes do
     * nothing.
     */
    public void setObject(Object obj) {
        if (isConstantValue()) {
            Run.reportErrorCode(R.string.ERR_CONSTANTVARIABLE);
            return;
        }
        switch(type2) {
            case 1009:
                ((FtpSession) storage).setValue(obj);
                break;
            case 1010:
                ((BigDecimalMath2) storage).setAt(computeFlatIndex(), obj);
                break;
        }
    }

    /**
     * Writes by flat storage position, bypassing indices and any subarray mapping; other type
     * codes are ignored.
     */
    public void setElementDouble(int index, double d) {
        if (isConstantValue()) {
            Run.reportErrorCode(R.string.ERR_CONSTANTVARIABLE);
            return;
        }
        if (type2 == 1004) {
            ((DoubleArray) storage).setAt(index, d);
        }
    }

    public void setElementString(int index, String s) {
        if (isConstantValue()) {
            Run.reportErrorCode(R.string.ERR_CONSTANTVARIABLE);
            return;
        }
        if (type2 == 1005) {
            ((StringArray) storage).setElement(index, s);
        }
    }

    public void setElementObject(int index, Object obj) {
        if (isConstantValue()) {
            Run.reportErrorCode(R.string.ERR_CONSTANTVARIABLE);
            return;
        }
        if (type2 == 1010) {
            ((BigDecimalMath2) storage).setAt(index, obj);
        }
    }

    /**
     * Returns 0.0 for type codes other than 1003 and 1004; the array case reads at
     * computeFlatIndex of the current indices.
     */
    public double getDouble() {
        double value = 0.0;
        switch(type2) {
            case 1003:
                value = ((DoubleValue) storage).reset();
                break;
            case 1004:
                value = ((DoubleArray) storage).getAt(computeFlatIndex());
                break;
        }
        return value;
    }

    /**
     * Returns null for type codes other than 1002 and 1005.
     */
    public String getString() {
        String value = null;
        switch(type2) {
            case 1002:
                value = ((StringValue) storage).reset();
                break;
            case 1005:
                value = ((StringArray) storage).getElement(computeFlatIndex());
                break;
        }
        return value;
    }

    /**
     * Reads a string by flat storage position, returning an empty string for every type but 1005.
     */
    public String create(int index) {
        if (type2 == 1005) {
            return ((StringArray) storage).getElement(index);
        }
        return "";
    }

    public Object getObject() {
        Object value = null;
        switch(type2) {
            case 1009:
                value = ((FtpSession) storage).getText();
                break;
            case 1010:
                value = ((BigDecimalMath2) storage).getAt(computeFlatIndex());
                break;
        }
        return value;
    }

    /**
     * 0 for every type except 1009 and 1010, so assign compares object types only for those.
     */
    public int getObjectTypeId() {
        switch(type2) {
            case 1009:
                return ((FtpSession) storage).reset();
            case 1010:
                return ((BigDecimalMath2) storage).reset();
        }
        return 0;
    }

    /**
     * Changes the array to dim dimensions of sizes dimS, keeping elements whose indices fit both
     * shapes; dimS needs at least dim entries. An unchanged shape returns true at once without
     * copying.
     */
    public boolean reshapeTo(int dim, int[] dimS) {
        ArrayVariable clone;
        boolean equal;
        if (!isArray) {
            return false;
        }
        equal = getDimensionCount() == dim;
        if (equal) {
            for (int i = 0; i < dim; i++) {
                if (getElement(i) != dimS[i]) {
                    equal = false;
                    break;
                }
            }
        }
        if (equal) {
            return true;
        }
        // A fresh storage of the new shape and same element type is filled from this array; this
        // storage object then takes over the clone's dimensions and values rather than being
        // replaced.
        switch (type2) {
            case 1004:
                clone = new ArrayVariable(new DoubleArray(false, false, dimS));
                break;
            case 1005:
                clone = new ArrayVariable(new StringArray(false, false, dimS));
                break;
            case 1010:
                clone = new ArrayVariable(new BigDecimalMath2(false, getObjectTypeId(), dimS));
                break;
            default:
                return false;
        }
        // copyElements clamps to the dimensions both shapes share when this array is not
        // resizable, e.g. reshaping 2x3 to 3x2 keeps the common 2x2 block.
        if (clone.copyElements(dim - 1, this)) {
            ((DimArray) getStorage()).setDimensions(clone.getDimensionSizes());
            // Indices are rebuilt for the new dimension count and old positions are dropped.
            indices = new int[clone.getDimensionCount()];
            switch (type2) {
                case 1004:
                    ((DoubleArray) getStorage()).setValues(((DoubleArray) clone.getStorage()).reset());
                    break;
                case 1005:
                    ((StringArray) getStorage()).setValues(((StringArray) clone.getStorage()).reset());
                    break;
                case 1010:
                    ((BigDecimalMath2) getStorage()).setValues(((BigDecimalMath2) clone.getStorage()).getText());
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    // Copy the content and dimensions of array or subarray
    public boolean assign(ArrayVariable av) {
        // Checks run in order: null, element type, object type for 1009/1010, then scalar copy,
        // element-wise subarray copy, and finally whole-storage assignment.
        if (av == null) {
            Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
            return false;
        }
        if (type2 != av.getType()) {
            if (isArray) {
                Run.reportErrorCode(R.string.ERR_TYPEMISMATCHARRAYTYPES);
            } else {
                Run.reportErrorCode(R.string.ERR_TYPEMISMATCH);
            }
            return false;
        }
        if (isObjectBased()) {
            if (getObjectTypeId() != av.getObjectTypeId()) {
                Run.reportErrorCode(R.string.ERR_TYPEMISMATCHOBJECTTYPES);
                return false;
            }
        }
        // Scalar types copy the single value and return; any other non-array type falls through
        // and ends with false.
        if (isArray == false) {
            switch(type2) {
                case 1002:
                    load(av.getString());
                    return true;
                case 1003:
                    setDouble(av.getDouble());
                    return true;
                case 1009:
                    setObject(av.getObject());
                    return true;
            }
        }
        // With a subarray on either side the view shapes must match unless the source is
        // resizable; elements are then copied one by one through the view mappings.
        if (subarray || av.isSubarray()) {
            if (av.isResizable() || equalsArray(av)) {
                // arrays or subarrays with same dimensioning
                return copyElements(getDimensionCount() - 1, av);
            }
            Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
            return false;
        }
        // Whole arrays of the same type are handed to the storage's own assignment.
        switch(type2) {
            case 1004:
                return ((DoubleArray) getStorage()).assign((DoubleArray) av.getStorage());
            case 1005:
                return ((StringArray) getStorage()).copyFrom((StringArray) av.getStorage());
            case 1010:
                return ((BigDecimalMath2) getStorage()).assign((BigDecimalMath2) av.getStorage());
        }
        return false;
    }

    /**
     * Returns a new storage holding the current value. Scalars are wrapped directly; arrays take
     * the shape of the current view, so a subarray copies only its slice and a scalar subarray
     * becomes a one-element array.
     */
    public StringValue2 copyValue() {
        ArrayVariable array = null;
        switch(type2) {
            case 1002:
                return new StringValue(false, this.getString());
            case 1003:
                return new DoubleValue(false, this.getDouble());
            case 1004:
                array = new ArrayVariable(new DoubleArray(false, isResizable(), getDimensionSizes()));
                break;
            case 1005:
                array = new ArrayVariable(new StringArray(false, isResizable(), getDimensionSizes()));
                break;
            case 1009:
                return new FtpSession(getObjectTypeId(), getObject());
            case 1010:
                array = new ArrayVariable(new BigDecimalMath2(isResizable(), getObjectTypeId(), getDimensionSizes()));
                break;
            default:
                return null;
        }
        // Gives null when the element copy fails.
        if (array.copyElements(getDimensionCount() - 1, this)) {
            return array.getStorage();
        }
        return null;
    }

    /**
        Copies all elements and dimensioning of an array or subarray
     */
    private boolean copyElements(int dimension, ArrayVariable av) {
        // dimension counts down from the top; each level sets one index on both sides and
        // recurses, and level 0 copies one element. A start of -1, as from a non-array, returns
        // false.
        if (dimension < 0) {
            return false;
        }
        int dimSize;
        // A resizable source adds no sizes or indices: the loop follows this array's sizes and the
        // source is read at the indices it already holds.
        if (av.isResizable()) {
            if (dimension > (getDimensionCount() - 1)) {
                return copyElements(dimension - 1, av);
            }
            dimSize = this.getElement(dimension);
        } else {
            // Dimensions beyond those both sides have are skipped downward, and each loop runs to
            // the smaller size, e.g. 2x3 into 3x2 copies indices 0..1 in both dimensions.
            if (dimension > (Math.min(getDimensionCount(), av.getDimensionCount()) - 1)) {
                return copyElements(dimension - 1, av);
            }
            dimSize = Math.min(this.getElement(dimension), av.getElement(dimension));
        }
        for (int i0 = 0; i0 < dimSize; i0++) {
            setElement(dimension, i0);
            // A scalar subarray source keeps its single pinned position, so every target element
            // receives the same value.
            if (av.isResizable() || av.isScalarSubarray()) {
                // Nothing to do
            } else {
                av.setElement(dimension, i0);
            }
            if (dimension > 0) {
                if (!copyElements(dimension - 1, av)) {
                    return false;
                }
            } else {
                // Writes go through the type-checked setters, so on a constant target each write
                // reports an error while the loop still returns true.
                switch(type2) {
                    case 1004:
                        this.setDouble(av.getDouble());
                        break;
                    case 1005:
                        this.load(av.getString());
                        break;
                    case 1010:
                        this.setObject(av.getObject());
                        break;
                }
            }
        }
        return true;
    }

    // Fills doubles list into array
    public void setDoubles(ArrayList<Double> list, boolean isRectangular) {
        // Rectangular filling walks the view with the last dimension varying fastest; the flat
        // path fills storage order, where the first varies fastest. For a 2x3 array and values
        // a..f, rectangular puts b at (0,1) and the flat path puts b at (1,0).
        int j;
        if (isRectangular) {
            setDoublesRecursive(0, list);
        } else {
            // fill elements by flat storage index
            j = Math.min(getLength(), list.size());
            // Stops at the shorter of storage length and list; the list is left unchanged on this
            // path.
            for (int i = 0; i < j; i++) {
                setElementDouble(i, list.get(i));
            }
        }
        return;
    }

    // Sets all data values from list of doubles
    private void setDoublesRecursive(int dim, ArrayList<Double> list) {
        // Consumes the list from the front, so the caller's list loses each value once written;
        // filling stops when it runs out and leftover values stay in it.
        int dim1 = this.getDimensionCount() - 1;
        int dimD = this.getElement(dim);
        for (int i = 0; i < dimD; i++) {
            if (list.size() < 1) {
                return;
            }
            this.setElement(dim, i);
            if (dim < dim1) {
                this.setDoublesRecursive(dim + 1, list);
            } else {
                this.setDouble(list.get(0));
                list.remove(0);
            }
        }
        return;
    }

    // Fills String list into array
    public void setStrings(ArrayList<String> list, boolean isRectangular) {
        // Same two orders as setDoubles, writing through load on the rectangular path and by flat
        // position otherwise.
        int j;
        if (isRectangular) {
            setStringsRecursive(0, list);
        } else {
            // fill elements by flat storage index
            j = Math.min(getLength(), list.size());
            for (int i = 0; i < j; i++) {
                setElementString(i, list.get(i));
            }
        }
        return;
    }

    // Sets all data values from list of Strings
    private void setStringsRecursive(int dim, ArrayList<String> list) {
        // Removes each string from the caller's list after writing it and stops once the list is
        // empty.
        int dim1 = this.getDimensionCount() - 1;
        int dimD = this.getElement(dim);
        for (int i = 0; i < dimD; i++) {
            if (list.size() < 1) {
                return;
            }
            this.setElement(dim, i);
            if (dim < dim1) {
                this.setStringsRecursive(dim + 1, list);
            } else {
                this.load(list.get(0));
                list.remove(0);
            }
        }
        return;
    }

    // Fills Object list into array
    public void setObjects(ArrayList<Object> list, boolean isRectangular) {
        // Same two orders as setDoubles, writing through setObject on the rectangular path and by
        // flat position otherwise.
        int j;
        if (isRectangular) {
            setObjectsRecursive(0, list);
        } else {
            // fill elements by flat storage index
            j = Math.min(getLength(), list.size());
            for (int i = 0; i < j; i++) {
                setElementObject(i, list.get(i));
            }
        }
        return;
    }

    // Sets all data values from list of objects
    private void setObjectsRecursive(int dim, ArrayList<Object> list) {
        // Removes each object from the caller's list after writing it and stops once the list is
        // empty.
        int dim1 = this.getDimensionCount() - 1;
        int dimD = this.getElement(dim);
        for (int i = 0; i < dimD; i++) {
            if (list.size() < 1) {
                return;
            }
            this.setElement(dim, i);
            if (dim < dim1) {
                this.setObjectsRecursive(dim + 1, list);
            } else {
                this.setObject(list.get(0));
                list.remove(0);
            }
        }
        return;
    }
}
