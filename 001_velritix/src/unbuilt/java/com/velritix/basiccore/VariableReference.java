/*
 * Works as a cursor onto one Variable. bind records the holder and its type code, and for the
 * three array types keeps one index per dimension. Reading or writing an element takes two steps:
 * setIndex for each dimension, then a get or set that uses the holder's storage at getFlatIndex().
 * When isArray is set, lengths and dimensions come from the view fields (count, offsets, order,
 * baseIndices) instead of the holder. assign, redim and toValue copy contents through the
 * recursive assignFrom, and setDoubles, setStrings and setObjects fill an array from a list.
 */
package com.velritix.basiccore;

import java.util.ArrayList;

public final class VariableReference 
{
    Variable holder;
    // type codes: 1002 string, 1003 double, 1004 double array, 1005 string array,
    // 1008 struct, 1009 object, 1010 object array
    int type;

    /**
     * When true, getLength, getDim, getDimensions and setIndex take their shape from count,
     * offsets, order and baseIndices, not from the holder.
     */
    boolean isArray;
    /**
     * For each holder dimension, the start that setIndex adds to an index given through a view.
     */
    int[] baseIndices;
    int[] sizes;
    /**
     * Current position in each holder dimension. setIndex writes it and getFlatIndex reads it.
     */
    int[] indices;
    int   count;
    /**
     * Sizes of the view's dimensions, returned by getDim and getDimensions when isArray is set.
     */
    int[] offsets;

    
    /**
     * bind sets this only for types 1004, 1005 and 1010, and every array path tests it first.
     */
    private boolean hasArray;
    /**
     * Maps a view dimension to the holder dimension that setIndex writes.
     */
    int[] order;
    boolean modified;

    public final void reset()
    {
        holder = null;
        indices = null;
        type = 0;
        hasArray = false;
        modified = false;
        resetIndexing();
    }

    public final void resetIndexing()
    {
        isArray = false;
        baseIndices = null;
        sizes = null;
        count = 0;
        order = null;
        offsets = null;
    }

    /**
     * indices is sized after reset(), while isArray is false, so getLength() returns the holder's
     * dimCount. A null holder leaves the reference empty with type 0.
     */
    public final void bind(Variable holder)
    {
        reset();
        this.holder = holder;
        if (this.holder == null)
        {
            return;
        }
        this.type = this.holder.type;

        if (this.type == 1004 
        		|| this.type == 1005 
        		|| this.type == 1010)
        {
            hasArray = true;
            indices = new int[getLength()];
        } else
        {
            hasArray = false;
            indices = null;
        }
    }

    public final Variable getHolder()
    {
        return holder;
    }

    /**
     * These tests read holder.type, while the value accessors switch on the type copied at bind.
     */
    public final boolean isDouble()
    {
        if (holder == null)
        {
            return false;
        }
        return holder.type == 1003
        		|| holder.type == 1004;
    }

    public final boolean isString()
    {
        if (holder == null)
        {
            return false;
        }
        return holder.type == 1002 || holder.type == 1005;
    }

    public final boolean isObject()
    {
        if (holder == null)
        {
            return false;
        }
        return holder.type == 1009 || holder.type == 1010;
    }

    public final boolean isStruct()
    {
        if (holder == null)
        {
            return false;
        }
        return holder.type == 1008; 
    }
    
    public final boolean isConstant()
    {
    	if (holder==null) return false;
    	return holder.constant;
    }

    public final boolean isModified()
    {
        return modified;
    }

    /**
     * True only for a whole array, not a view, whose holder has isScalar set. assignFrom then
     * reads such a source at its current indices for every target element.
     */
    public final boolean isDynamic()
    {
        if (holder == null)
        {
            return false;
        }
        if (!hasArray)
        {
            return false;
        }
        if (isArray)
        {
            return false;
        }
        return ((ArrayValue) holder).isScalar;
    }
 
    /**
     * 0 for non-arrays, 1 for a flat view, count for any other view, otherwise the holder's
     * dimCount.
     */
    public final int getLength()
    {
        if (!hasArray)
        {
            return 0;
        }
        if (isFlatIndexed())
        {
            return 1;
        }
        if (isArray)
        {
            return count;
        }
        return ((ArrayValue) holder).dimCount;
    }

    /**
     * A view with count 0 has one dimension, and setIndex accepts only index 0 for it.
     */
    public final boolean isFlatIndexed()
    {
        return isArray && count == 0; 
    }
    
    public final int[] getDimensions()
    {
        if (!hasArray)
        {
            return null;
        }
        if (isArray)
        {
            return offsets;
        }
        return ((ArrayValue) holder).getDimensions();
    }

    /**
     * An out-of-range dim reports ERR_ILLEGALARRAYINDEX and returns 0, so any loop bounded by the
     * result runs zero times.
     */
    public final int getDim(int dim)
    {
        if (!hasArray)
        {
            return 0;
        }
        if (dim >= 0 && dim < getLength())
        {
            if (isArray)
            {
                return offsets[dim];
            } else
            {
                return ((ArrayValue) holder).dimensions[dim];
            }
        }
        Run.reportErrorCode(R2.StringRes.ERR_ILLEGALARRAYINDEX);
        return 0;
    }

    /**
     * Column-major, so the first dimension varies fastest. With dimensions [3,4] and indices
     * [2,1], index = 2 + 1*3 = 5. It always uses the holder's full shape, since setIndex has
     * already translated view positions.
     */
    public final int getFlatIndex()
    {
        if (!hasArray)
        {
            return 0;
        }
        ArrayValue arrayValue = (ArrayValue) holder;
        int k = 1;
        int index = 0;
        for (int i = 0; i < arrayValue.dimCount; i++)
        {
            index += indices[i] * k;
            k *= arrayValue.dimensions[i];
        }
        return index;
    }
    
    /**
     * Non-double types return 0 without a report.
     */
    public final double getDouble()
    {
    	DoubleArrayValue arrayValue;
    	
        switch (type)
        {
            case 1003:
                return ((DoubleValue) holder).value;
            case 1004:
            	arrayValue=(DoubleArrayValue)holder;
                return arrayValue.client[getFlatIndex()];
            default:
                return 0;
        }
    }

    /**
     * A constant holder reports ERR_CONSTANTVARIABLE and stays unchanged. The setters below ignore
     * non-matching types without a report.
     */
    public final void setDouble(double value)
    {
    	DoubleArrayValue arrayValue;
    	
        if (isConstant())
        {
            Run.reportErrorCode(R2.StringRes.ERR_CONSTANTVARIABLE);
            return;
        }
        switch (type)
        {
            case 1003:
                ((DoubleValue) holder).value = value;
                break;
            case 1004:
            	arrayValue=(DoubleArrayValue) holder;
                arrayValue.client[getFlatIndex()] = (double)value; 
                break;
        }
    }
    
    /**
     * Returns null for non-string types, whereas getStringAt returns "".
     */
    public final String getString()
    {
        switch (type)
        {
            case 1002:
                return ((StringValue) holder).getText();
            case 1005:
                return ((StringArrayValue) holder).getString(getFlatIndex());
            default:
                return null;
        }
    }

    public final void setStringValue(String value)
    {
    	StringArrayValue arrayValue;
    	
        if (isConstant())
        {
            Run.reportErrorCode(R2.StringRes.ERR_CONSTANTVARIABLE);
            return;
        }
        switch (type)
        {
            case 1002:
                ((StringValue) holder).setText(value);
                break;
            case 1005:
            	arrayValue=(StringArrayValue) holder;
                arrayValue.count[getFlatIndex()]=value;
                break;
        }
    }
    
    /**
     * Takes a flat position directly and ignores indices.
     */
    public final String getStringAt(int index)
    {
    	if (type==1005)
    	{
    		return ((StringArrayValue) holder).getString(index);
    	}
    	return "";
    }

    /**
     * The index goes straight into the holder's count array. setStrings uses this for its flat
     * fill.
     */
    public final void setStringAt(int index, String value)
    {
    	StringArrayValue arrayValue;
    	
        if (isConstant())
        {
            Run.reportErrorCode(R2.StringRes.ERR_CONSTANTVARIABLE);
            return;
        }
    	if (type==1005)
    	{
    		arrayValue=(StringArrayValue) holder;
    		arrayValue.count[index] = value;
    	}
    }
    
    public final Object getObject()
    {
    	ObjectArrayValue arrayValue;
    	
        switch (type)
        {
            case 1009:
                return ((ObjectValue) holder).value;
            case 1010:
            	arrayValue=(ObjectArrayValue) holder;
                return arrayValue.client[getFlatIndex()];
            default:
                return null;
        }
    }

    public final void setObject(Object value)
    {
    	ObjectArrayValue arrayValue;
    	
        if (isConstant())
        {
            Run.reportErrorCode(R2.StringRes.ERR_CONSTANTVARIABLE);
            return;
        }
        switch (type)
        {
            case 1009:
                ((ObjectValue) holder).value = value;
                break;
            case 1010:
            	arrayValue=(ObjectArrayValue) holder;
            	arrayValue.client[getFlatIndex()] = value;
                break;
        }
    }
    
    /**
     * assign compares this sub-type, so objects of different sub-types are not copied into each
     * other.
     */
    public final int getObjectType()
    {
        switch (type)
        {
            case 1009:
                return ((ObjectValue) holder).type;
            case 1010:
                return ((ObjectArrayValue) holder).type;
            default:
                return 0;
        }
    }

    /**
     * Needs a bound holder, unlike the is... tests, which return false when it is null.
     */
    public final int getKind()
    {
        return holder.type;
    }
    
    /**
     * Checks dim and index against getLength and getDim, reporting ERR_ILLEGALARRAYINDEX when
     * either is out of range. For a view, the index is shifted by the base and stored under the
     * mapped holder dimension: with order[0]=1 and baseIndices[1]=2, setIndex(0,3) stores 5 in
     * indices[1].
     */
    public final boolean setIndex(int dim, int index)
    {
        if (!hasArray)
        {
            return false;
        }
        if (dim < 0 
                || dim >= getLength()
                || index < 0
                || index >= getDim(dim))
        {
            Run.reportErrorCode(R2.StringRes.ERR_ILLEGALARRAYINDEX);
            return false;
        }
        if (!isArray)
        {
            indices[dim] = index;
            return true;
        } else
        {
            if (isFlatIndexed() && index > 0)
            {
                Run.reportErrorCode(R2.StringRes.ERR_ILLEGALARRAYINDEX);
                return false;
            } else
            {
                indices[order[dim]] = index + baseIndices[order[dim]];
                return true;
            }
        }
    }

    /**
     * Keeps the same holder object. A new array of the requested shape receives the overlapping
     * elements, then its dimensions and storage are moved into the existing holder, so other
     * references bound to it see the change. Resizing [3] to [5] copies elements 0–2, while 3 and
     * 4 keep whatever the new array starts with. An unchanged shape returns true at once.
     */
    public final boolean redim(int newLength, int[] newDimensions)
    {
    	DoubleArrayValue arrayValue;
    	StringArrayValue stringValue;
    	ObjectArrayValue objectValue;
    	VariableReference other;
    	boolean same;
        if (!hasArray)
        {
            return false;
        }
        same = (getLength() == newLength);
        if (same)
        {
            for (int i = 0; i < newLength; i++)
            {
                if (getDim(i) != newDimensions[i])
                {
                    same = false;
                    break;
                }
            }
        }
        if (same)
        {
            return true;
        }
        switch (type)
        {
            case 1010:
                other = new VariableReference(new ObjectArrayValue(false, getObjectType(), newDimensions));
                break;
            case 1004:
                other = new VariableReference(new DoubleArrayValue(false, newDimensions));
                break;
            case 1005:
                other = new VariableReference(new StringArrayValue(false, newDimensions));
                break;
            default:
                return false;
        }
        // Copies from this reference into the new array, starting at its top dimension and taking
        // the smaller size on each dimension.
        same = other.assignFrom(newLength - 1, this);
        if (same)
        {
            ((ArrayValue) holder).setDimensions(other.getDimensions());
            // indices only grows, so this reference keeps working after the dimension count
            // increases.
            if (indices.length < ((ArrayValue) holder).dimCount)
            {
                indices = new int[((ArrayValue) holder).dimCount];
            }
        } else
        {
            return false;
        }
        switch (type)
        {
            case 1004:
            	arrayValue=(DoubleArrayValue)holder;
            	arrayValue.client = ((DoubleArrayValue) other.holder).client;
                break;
            case 1005:
            	stringValue=(StringArrayValue) holder;
            	stringValue.count = ((StringArrayValue) other.holder).count;
                break;
            case 1010:
            	objectValue=(ObjectArrayValue) holder;
            	objectValue.client = ((ObjectArrayValue) other.holder).client;
                break;
        }
        return true;
    }

    /**
     * Types must match exactly, and objects must also match by sub-type. Scalars copy one value,
     * and two whole arrays use the holder's own assignFrom. A dynamic source fills every target
     * element from a single element. Otherwise the shapes must be identical, or
     * ERR_ARRAYDIMENSIONS is reported.
     */
    public final boolean assign(VariableReference other)
    {
        boolean same;
        
        if (type != other.holder.type)
        {
        	if (hasArray) Run.reportErrorCode(R2.StringRes.ERR_TYPEMISMATCHARRAYTYPES); else Run.reportErrorCode(R2.StringRes.ERR_TYPEMISMATCH);
            return false;
        }
        if (isObject() && getObjectType() != other.getObjectType())
        {
            Run.reportErrorCode(R2.StringRes.ERR_TYPEMISMATCHOBJECTTYPES);
            return false;
        }
        if (!hasArray)
        {
            switch (type)
            {
                case 1003:
                    setDouble(other.getDouble());
                    return true;
                case 1002:
                    setStringValue(other.getString());
                    return true;
                case 1009:
                    setObject(other.getObject());
                    return true;
            }
        }
        if (!isArray && !other.isArray)
        {
            switch (type)
            {
                case 1004:
                    return ((DoubleArrayValue) holder).assignFrom((DoubleArrayValue) other.holder);
                case 1005:
                    return ((StringArrayValue) holder).assignFrom((StringArrayValue) other.holder);
                case 1010:
                    return ((ObjectArrayValue) holder).assignFrom((ObjectArrayValue) other.holder);
                default:
                    return false;
            }
        }
        if (other.isDynamic())
        {
            return assignFrom(getLength() - 1, other);
        }
        if (getLength() == other.getLength())
        {
            same = true;
            for (int i = 0; i < getLength(); i++)
            {
                if (getDim(i) != other.getDim(i))
                {
                    same = false;
                    break;
                }
            }
        } else
        {
            same = false;
        }
        if (!same)
        {
            Run.reportErrorCode(R2.StringRes.ERR_ARRAYDIMENSIONS);
            return false;
        }
        return assignFrom(getLength() - 1, other);
    }

    /**
     * Copies the region both sides share, recursing from dim down to 0, so dimension 0 is the
     * innermost loop. The while loop first lowers dim until both sides have that dimension, or
     * only this side when the source is dynamic. Higher dimensions keep their current index. A dim
     * below 0, as when this side has no dimensions, returns false.
     */
    private boolean assignFrom(int dim, VariableReference other)
    {
        int i;
        int length;
        
        // step down to the highest dimension both sides can index
        while (true)
        {
            if (dim < 0)
            {
                return false;
            }
            if (other.isDynamic())
            {
                if (dim <= getLength() - 1)
                {
                    length = getDim(dim);
                    break;
                }
            } else if (dim <= Math.min(getLength(), other.getLength()) - 1)
            {
                // Copying from [2,3] into [4,2] takes the smaller size on each dimension, so a 2
                // by 2 block is copied.
                length = Math.min(getDim(dim), other.getDim(dim));
                break;
            }
            dim--;
        }
        for (i = 0; i < length; i++)
        {
            setIndex(dim, i);
            // A dynamic source keeps its indices, so the same element is read every time. A flat
            // view source is not indexed per dimension.
            if (!other.isDynamic() && !other.isFlatIndexed())
            {
                other.setIndex(dim, i);
            }
            if (dim > 0)
            {
                if (!assignFrom(dim - 1, other)) return false;
            } else
            {
                switch (type)
                {
                    case 1004:
                        setDouble(other.getDouble());
                        break;
                    case 1005:
                        setStringValue(other.getString());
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
     * With whole set, fills by walking the dimensions and consumes the list. Otherwise it writes
     * flat positions 0 up to the smaller of the element count and the list size, leaving the list
     * intact. A view has a size limit of 0, so the flat mode writes nothing for it.
     */
    public final void setDoubles(ArrayList<Double> data, boolean whole)
    {
        double noDouble;
        
        int i;
        if (whole)
        {
            assignDoubles(0, data);
        } else
        {
            int length = Math.min(getSizeLimit(), data.size());
            for (i = 0; i < length; i++)
            {
            	noDouble=data.get(i).doubleValue();
            	// A constant holder reports ERR_CONSTANTVARIABLE once for each element.
            	if (isConstant())
                {
                    Run.reportErrorCode(R2.StringRes.ERR_CONSTANTVARIABLE);
                }
            	else
                {
	           		switch (type)
	                {
	                   case 1004:
	                       ((DoubleArrayValue) holder).client[i] = noDouble; 
	                       break;
	                }
                }            
            }
        }
    }  
    
    /**
     * Walks dimension 0 as the outer loop and the last dimension innermost, taking values from the
     * head of the list. For dimensions [2,3] and list a..f, a goes to (0,0), b to (0,1), c to
     * (0,2) and d to (1,0). By getFlatIndex these are flat positions 0, 2, 4 and 1, so list order
     * differs from flat order. It stops as soon as the list is empty, and the caller's list
     * shrinks as values are used.
     */
    private void assignDoubles(int dim, ArrayList<Double> data)
    {
        int i;
        
        int length = getLength() - 1;
        int elements = getDim(dim);
        for (i = 0; i < elements; i++)
        {
            if (data.size() <= 0) return;
            
            setIndex(dim, i);
            if (dim < length)
            {
                assignDoubles(dim + 1, data);
            } else
            {
                setDouble(data.get(0).doubleValue());
                data.remove(0);
            }
        }
    }

    /**
     * Same two modes as setDoubles. The flat mode goes through setStringAt, which checks for a
     * constant at each element.
     */
    public final void setStrings(ArrayList<String> data, boolean whole)
    {
        int i;
        
        if (whole)
        {
            assignStrings(0, data);
        } else
        {
            int length = Math.min(getSizeLimit(), data.size());
            for (i = 0; i < length; i++) setStringAt(i, data.get(i));
        }
    }
    
    /**
     * Same walk and list consumption as assignDoubles.
     */
    private void assignStrings(int dim, ArrayList<String> data)
    {
        int i;
        
        int length = getLength() - 1;
        int elements = getDim(dim);
        for (i = 0; i < elements; i++)
        {
            if (data.size() <= 0)  return;
            
            setIndex(dim, i);
            if (dim < length)
            {
                assignStrings(dim + 1, data);
            } else
            {
                setStringValue(data.get(0));
                data.remove(0);
            }
        }
    }

    /**
     * Same two modes as setDoubles, writing only type 1010 arrays in the flat mode.
     */
    public final void setObjects(ArrayList<Object> data, boolean whole)
    {
        int i;
        
        if (whole)
        {
            assignObjects(0, data);
        } else
        {
            int length = Math.min(getSizeLimit(), data.size());
            Object o;
            for (i = 0; i < length; i++)
            {
            	o=data.get(i);
            	if (isConstant())
                {
                    Run.reportErrorCode(R2.StringRes.ERR_CONSTANTVARIABLE);
                }
            	else
                {
		    		switch (type)
		    		{
			    		case 1010:
			    			((ObjectArrayValue) holder).client[i] = o; 
			        		break;
		    		}
                }
            }
        }
    }
    
    private void assignObjects(int dim, ArrayList<Object> data)
    {
        int i;
        
        int length = getLength() - 1;
        int elements = getDim(dim);
        for (i = 0; i < elements; i++)
        {
            if (data.size() <= 0) return;
            
            setIndex(dim, i);
            if (dim < length)
            {
                assignObjects(dim + 1, data);
            } else
            {
                setObject(data.get(0));
                data.remove(0);
            }
        }
    }

    /**
     * Total element count of a whole array, and 0 for non-arrays and views, which turns the flat
     * fill modes into no-ops.
     */
    private int getSizeLimit()
    {
        if (!hasArray) return 0;
        if (isArray) return 0;
        return ((ArrayValue) holder).getElementCount();
    }

    /**
     * Scalars get a new value holding the same content. Arrays get a new array with this
     * reference's dynamic flag and dimensions (a view's offsets), filled by assignFrom. Returns
     * null for other types or when the copy fails.
     */
    public final Variable toValue()
    {
        VariableReference reference;
        switch (type)
        {
            case 1003:
                return new DoubleValue(false,getDouble());
            case 1002:
                return new StringValue(false,getString());
            case 1009:
                return new ObjectValue(getObjectType(), getObject());
            case 1004:
                reference = new VariableReference(new DoubleArrayValue(isDynamic(), getDimensions()));
                break;
            case 1005:
                reference = new VariableReference(new StringArrayValue(isDynamic(), getDimensions()));
                break;
            case 1010:
                reference = new VariableReference(new ObjectArrayValue(isDynamic(), getObjectType(), getDimensions()));
                break;
            default:
                return null;
        }
        if (reference.assignFrom(getLength() - 1, this)) return reference.holder;
        return null;
    }

    /**
     * Replaces "(*)" in the resource text with the needed dimension count and "(@)" with the
     * position, each kept in parentheses.
     */
    static String formatDimsError(int neededDims, int position)
    {
        return Run.getStringResource(R2.StringRes.ERR_SUBARRAY_HASNBRDIMS)
            .replace("(*)", "(" + neededDims + ")")
            .replace("(@)", "(" + position + ")");
    }

    /**
     * The second parameter is used as the resource id, and only "(*)" is replaced, by the
     * position.
     */
    static String formatSubscriptError(int position, int dimension)
    {
        return Run.getStringResource(dimension)
            .replace("(*)", "(" + position + ")");
    }

    VariableReference(Variable holder)
    {
        bind(holder);
    }

    VariableReference()
    {
        reset();
    }
}
