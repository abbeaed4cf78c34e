/*
 * Base value for the interpreter: it holds a type code and a constant flag, and its appendTo,
 * reset and apply do nothing unless a subclass overrides them. create builds an empty,
 * non-constant value for a type code. copy makes a new value with the same contents through
 * VariableReference.toValue.
 */
package com.velritix.basiccore;

/**
 * Base class for the interpreter's variable values.
 */
public class Variable
{
	int type;
	boolean constant;
	
    Variable(int type, boolean constant)
    {
        this.type = type;
        this.constant = constant;
    }
    
    /**
     * Any other code, including 1008, reports ERR_CREATEVARIABLE and returns null. Running out of
     * memory reports ERR_OUTOFMEMORY instead.
     */
    public static Variable create(int type)
    {
    	try
    	{
	    	switch (type)
	    	{
	    		case 1002: // string
	    			return new StringValue(false,"");
	    		case 1003: // double
	    			return new DoubleValue(false,0.0);
	    		case 1004: // double array
	    			return new DoubleArrayValue(false,false);
	    		case 1005: // string array
	    			return new StringArrayValue(false,false);
	    		case 1009: // object
	    			return new ObjectValue(0);
	    		case 1010: // object array
	    			return new ObjectArrayValue(false,0);
	    		default:
	    			Run.reportErrorCode(R2.StringRes.ERR_CREATEVARIABLE);
	    			return null;
	    	}
    	} catch (OutOfMemoryError e)
    	{
    		Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY);
    		return null;
    	}

    }
    
    public StringBuilder appendTo(StringBuilder into)
    {
    	return into;
    }
    
    public void reset()
    {
    }
    
    public void apply(ValueTarget target)
    {
    }
    
    public Variable copy()
    {
		return new VariableReference(this).toValue();
	}
}
