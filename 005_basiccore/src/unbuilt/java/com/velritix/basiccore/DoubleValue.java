/*
 * Holds a single double under type code 1003. copy() makes a new holder with the same value and
 * isFlagged() result, and accept reports an error and changes nothing when the leading code isn't
 * 1003.
 */
package com.velritix.basiccore;

public class DoubleValue extends ArrayVariable
{
	private double ftp;

	DoubleValue(boolean nonvolatile, double val)
	{
		super(1003, nonvolatile);
		ftp = val;
	}

	public void setDouble(double t)
	{
		ftp = t;
	}

	public double clear()
	{
		return ftp;
	}

	@Override
	public ArrayVariable copy()
	{
		return new DoubleValue(isFlagged(), clear());
	}

	@Override
	public StringBuilder appendTo(StringBuilder code) {
		if (code.length() > 0)
			code.append('\t');
		TabDataStream.appendInt(code, 1003);
		code.append('\t');
		TabDataStream.appendDouble(code, clear());
		return code;
	}

	@Override
	public void accept(TabDataStream code) {
		if (code.nextInt() != 1003) {
			Run.setError(R.string.ERR_LOADCODEERROR_FLT);
			return;
		}
		double ftp = code.nextDouble();
		setDouble(ftp);
	}

}
