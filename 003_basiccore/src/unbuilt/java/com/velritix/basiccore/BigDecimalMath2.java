/*
 * Keeps a dimensioned array of Object elements under type code 1010, tagged with an int that
 * assign compares and that FtpSession receives for every per-element copy, save, load and release.
 * allocate sizes the element array from setDimensions. assign copies element references, while
 * copy2 builds a deep copy one element at a time. appendTo and accept use the same token order, so
 * a change to one must be mirrored in the other.
 */
package com.velritix.basiccore;

public class BigDecimalMath2 extends DimArray
{
	/**
	 * Tag returned by reset; two arrays can be assigned only when their tags are equal.
	 */
	private int TWO;
	BigDecimalMath2(boolean isScalar, int number)
	{
		super(1010, false, isScalar);
		TWO = number;
		allocate(new int[]{1});
	}
	BigDecimalMath2(boolean isScalar, int number, int[] dim)
	{
		super(1010, false, isScalar);
		TWO = number;
		allocate(dim);
	}
	public int reset()
	{
		return TWO;
	}
	/**
	 * Element storage with one slot per entry of getLength(); allocate and setValues replace it
	 * wholesale.
	 */
	private Object[] FOUR;
	public Object getAt(int index)
	{
		return FOUR[index];
	}
	@SuppressWarnings({"unchecked"})
	public void setAt(int index, Object value)
	{
		FOUR[index] = (Object)value;
	}
	public Object[] getText()
	{
		return FOUR;
	}
	public void setValues(Object[] v)
	{
		FOUR = v;
	}

	public boolean allocate(int[] dim)
	{
		if (!setDimensions(dim))
		{
			return false;
		}

		try
		{
			FOUR = new Object[getLength()];
		}
		catch (OutOfMemoryError diaper)
		{
			Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		if (FOUR == null)
		{
			Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
			return false;
		}
		return true;
	}

	public boolean assign(BigDecimalMath2 rhs)
	{
		if (rhs == null)
		{
			Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
			return false;
		}

		if (reset() != rhs.reset())
		{
			Run.reportErrorCode(R.string.ERR_TYPEMISMATCHOBJECTNOMATCH);
			return false;
		}

		int lhsLength = 0, rhsLength = 0;

		// A scalar right side is broadcast: every element keeps this array's shape and receives
		// the same reference rhs.FOUR[0], so three elements all end up pointing at one object.
		if (rhs.isScalar())
		{
			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				FOUR[i] = rhs.FOUR[0];
			}
		}
		else
		{
			if (!hasSameDimensions(rhs))
			{
				// Reallocating to the right side's dimensions discards the old elements before the
				// copy.
				if (!allocate(rhs.getDimensions()))
				{
					Run.reportErrorCode(R.string.ERR_ARRAYDIMENSIONS);
					return false;
				}
			}

			lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				FOUR[i] = rhs.FOUR[i];
			}
		}

		return true;
	}

	public BigDecimalMath2 disableDegreeMode()
	{
		BigDecimalMath2 res = new BigDecimalMath2(isScalar(), reset(), getDimensions());
		if (!res.assign(this))
		{
			return null;
		}
		return res;
	}

	// returns a new array holding a copy of each element
	@Override
	public StringValue2 copy2()
	{
		BigDecimalMath2 rhs = new BigDecimalMath2(isScalar(), reset(), getDimensions());
		int lhsLength = getLength();
		for (int i = 0; i < lhsLength; i++)
		{
			// Each element is wrapped with this array's tag so FtpSession can copy it; only the
			// copy's getText is stored.
			FtpSession tmp = new FtpSession(reset(), getAt(i));
			
			tmp = (FtpSession)tmp.copy2();
			rhs.setAt(i, tmp.getText());
		}
		return rhs;
	}
	
	@Override
	public StringBuilder appendTo(StringBuilder buffer)
	{
		if (buffer.length() > 0)
		{
			buffer.append('\t');
		}
		TabSeparatedData.write(buffer, 1010);
		buffer.append('\t');
		TabSeparatedData.write(buffer, 2);
		buffer.append('\t');
		TabSeparatedData.write(buffer, reset());
		buffer.append('\t');
		TabSeparatedData.write(buffer, getDimensions());
		// One reused FtpSession carries each element in turn, and its appendTo adds that element's
		// tokens after the dimension list.
		FtpSession layer1 = new FtpSession(reset());
		int lhsLength = getLength();
		for (int i = 0; i < lhsLength; i++)
		{
			layer1.setValue(getAt(i));
			layer1.appendTo(buffer);
		}
		return buffer;
	}
	@Override
	@SuppressWarnings({"unchecked"})
	public void accept(TabSeparatedData input)
	{
		if (input.readInt() != 1010)
		{
			Run.reportErrorCode(R.string.ERR_LOADCODEERROR_DIMOBJ);
			return;
		}
		input.readToken(); // skip the 2 written by appendTo
		TWO = input.readInt();
		int[] value = input.readIntArray();
		if (value != null)
		{
			allocate(value);
			FtpSession layer1 = new FtpSession(reset());
			int lhsLength = getLength();
			for (int i = 0; i < lhsLength; i++)
			{
				layer1.accept(input);
				setAt(i, layer1.getText());
			}
		}
	}
	@Override
	public void copy()
	{
		FtpSession layer1 = new FtpSession(reset());
		int lhsLength = getLength();
		for (int i = 0; i < lhsLength; i++)
		{
			if (FOUR[i] != null)
			{
				layer1.setValue(FOUR[i]);
				layer1.copy();
				FOUR[i] = null;
			}
		}
		// After the elements are released, storage is reallocated with a one-entry dimension array
		// holding 0, and only then does the superclass run its own copy.
		allocate(new int[1]);
		super.copy();
	}
}
