/*
 * Holds an integer code and a flag, and sorts the code into groups: 1003 and 1004 count as soft
 * errors, 1002 and 1005 as hard errors, 1009 and 1010 as range errors. A static factory builds a
 * typed instance from a code, and nothing here clears the flag once it is set.
 */
package com.velritix.basiccore;

public class ArrayVariable
{
	private int storage;
	private boolean flagged;

	ArrayVariable(int storage, boolean flagged)
	{
		this.storage = storage;
		this.flagged = flagged;
	}

	public int getCode()
	{
		return storage;
	}

	public boolean isSoftError()
	{
		return (storage == 1003 || storage == 1004);
	}

	public boolean isHardError()
	{
		return (storage == 1002 || storage == 1005);
	}

	public boolean isRangeError()
	{
		return (storage == 1009 || storage == 1010);
	}

	public boolean isNotFound()
	{
		return (storage == 1008);
	}

	public boolean isFlagged()
    {
        return flagged;
    }

	public void setFlagged()
    {
        flagged = true;
    }

	public void reset()
	{
	}

	public ArrayVariable copy()
	{
		return new VariableCopier(this).copy();
	}

	public StringBuilder appendTo(StringBuilder stringbuilder)
	{
    	return stringbuilder;
	}

	public void accept(TabDataStream tabdatastream)
	{
	}

	/**
	 * Maps six codes to new instances. Any other code, such as 1008 (which isNotFound accepts),
	 * records ERR_CREATEVARIABLE and returns null. Running out of memory records ERR_OUTOFMEMORY
	 * and also returns null.
	 */
	public static ArrayVariable createVariable(int i)
	{
		try
		{
			switch (i)
			{
			case 1002:
				return new ArrayItem(false, "");

			case 1003:
				return new DoubleValue(false, 0.0);

			case 1004:
				return new DoubleArrayValue(false, false);

			case 1005:
				return new DimensionedArray(false, false);

			case 1009:
				return new Node(0);

			case 1010:
				return new ObjectArrayValue(false, 0);
			}
			Run.setError(R.string.ERR_CREATEVARIABLE);
		}
		catch (OutOfMemoryError outofmemoryerror)
		{
			Run.setError(R.string.ERR_OUTOFMEMORY);
		}
		return null;
	}
}
