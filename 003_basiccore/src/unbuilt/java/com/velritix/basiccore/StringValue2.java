/*
 * Base value type tagged with an int type code and a flag. The predicates group the codes:
 * 1003/1004 numeric, 1002/1005 string, 1009/1010 collection and 1008 label. create2 builds the
 * matching subclass instance for a code.
 */
package com.velritix.basiccore;

public class StringValue2
{
	
	private int type;
	private boolean flag;

	StringValue2(int type, boolean flag)
	{
		this.type = type;
		this.flag = flag;
	}
	
	
	public int getType()
	{
		return type;
	}
	
	public boolean isNumeric()
	{
		return type == 1003 || type == 1004;
	}

	public boolean isString()
	{
		return type == 1002 || type == 1005;
	}

	public boolean isCollection()
	{
		return type == 1009 || type == 1010;
	}

	public boolean isLabel()
	{
		return type == 1008;		
	}
	
	public boolean isFlag()
	{
		return flag;
	}
	
	public void setFlag()
	{
		flag = true;
	}
	
	public void copy()
	{
		
	}
	
	public StringValue2 copy2()
	{
		// Copies by wrapping this value in an ArrayVariable and returning its createCopy.
		return (new ArrayVariable(this)).createCopy();
	}

	public StringBuilder appendTo(StringBuilder s)
	{
		return s;
	}

	public void accept(R2 r2)
	{
	}
	
    public static StringValue2 create2(int i)
    {
        try
        {
            switch(i)
            {
                case 1005: 
                	return new StringArray(false, false);

                case 1002: 
                	return new StringValue(false, "");

                case 1010: 
                	return new BigDecimalMath2(false, 0);

                case 1009: 
                	return new FtpSession(0);

                case 1004: 
                	return new DoubleArray(false, false);

                case 1003: 
                	return new DoubleValue(false, 0D);
            }
            // Reached only for a code not listed above; this case and an OutOfMemoryError both end
            // with an error report and null returned.
            Run.reportErrorCode(R.string.ERR_CREATEVARIABLE);
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
        }
        return null;
    }
	
}
