/*
 * Reads and writes the tab-separated token stream used to save and load values. Instances walk a
 * StringBuilder with a cursor that all read methods share, and the static write overloads append
 * tokens. Arrays are stored as a count token followed by that many entries. Strings are
 * URL-encoded in UTF-8, so a tab inside one cannot split a token. Malformed numbers are read as 0
 * rather than throwing.
 */
package com.velritix.basiccore;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class TabSeparatedData
{
	public TabSeparatedData(StringBuilder buffer)
	{
		this.buffer = buffer;
	}
	public boolean atSeparator()
	{
		if (position < 0 || position >= buffer.length())
			return true;
		else
			return buffer.charAt(position) == '\t';
	}
	/**
	 * For "12\tab" starting at 0, the first call returns "12" and moves position to 3. The second
	 * returns "ab" and leaves position at the end, after which every call returns "".
	 */
	public String readToken()
	{
		if (buffer.length() < 1 || position >= buffer.length())
		{
			return "";
		}
		tokenEnd = buffer.indexOf("\t", position);
		if (tokenEnd < 0)
		{
			String result = buffer.substring(position, buffer.length());
			position = buffer.length();
			return result;
		}
		else
		{
			String result = buffer.substring(position, tokenEnd);
			position = tokenEnd + 1;
			return result;
		}
	}
	/**
	 * After returning everything from the cursor onward, position is reset to 0, so the next read
	 * starts again at the beginning of the buffer.
	 */
	public String readRest()
	{
		if (position < buffer.length())
		{
			String result = buffer.substring(position, buffer.length());
			tokenEnd = position = 0;
			return result;
		}
		else
			return "";
	}
	public boolean readBoolean()
	{
		return readToken().equals("1");
	}
	/**
	 * The token is consumed even when parsing fails, and the 0 returned then cannot be told apart
	 * from a stored 0.
	 */
	public int readInt()
	{
		try
		{
			return Integer.parseInt(readToken());
		}
		catch (Exception diaper) {}
		return 0;
	}
	/**
	 * Only position is restored, so the next read returns the token read here again.
	 */
	public int peekInt()
	{
		int savePosition = position;
		int result = 0;
		try
		{
			result = Integer.parseInt(readToken());
		}
		catch (Exception diaper) {}
		position = savePosition;
		return result;
	}
	public long readLong()
	{
		try
		{
			return Long.parseLong(readToken());
		}
		catch (Exception diaper) {}
		return 0;
	}
	public float readFloat()
	{
		try
		{
			return Float.parseFloat(readToken());
		}
		catch (Exception diaper) {}
		return 0.0f;
	}
	public double readDouble()
	{
		try
		{
			return Double.parseDouble(readToken());
		}
		catch (Exception diaper) {}
		return 0.0;
	}
	public int[] readIntArray()
	{
		int dim0 = readInt();
		if (dim0 < 1)
			return null;
		int[] result = new int[dim0];
		// The loop also stops when the buffer runs out: "3\t4\t5" yields {4, 5, 0}, with the
		// missing entry left at 0. A count below 1, including an unparsable one, gives null.
		for (int i = 0; i < dim0 && position < buffer.length(); i++)
		{
			try
			{
				result[i] = Integer.parseInt(readToken());
			}
			catch (Exception diaper)
			{
				return null;
			}
		}
		return result;
	}
	public double[] readDoubleArray()
	{
		int dim0 = readInt();
		if (dim0 < 1)
			return null;
		double[] result = new double[dim0];
		for (int i = 0; i < dim0 && position < buffer.length(); i++)
		{
			try
			{
				result[i] = Double.parseDouble(readToken());
			}
			catch (Exception diaper)
			{
				return null;
			}
		}
		return result;
	}
	public String[] readStringArray()
	{
		int dim0 = readInt();
		if (dim0 < 1)
			return null;
		String[] result = new String[dim0];
		for (int i = 0; i < dim0 && position < buffer.length(); i++)
		{
			try
			{
				result[i] = URLDecoder.decode(readToken(), "UTF-8");
			}
			catch (Exception diaper)
			{
				Run.setErrorCode(R.string.ERR_LOADCODEERROR_DIMSTR_DECODE, diaper.getMessage());
				return null;
			}
		}
		return result;
	}
	public static StringBuilder write(StringBuilder result, boolean value)
	{
		result.append(value ? "1" : "0");
		return result;
	}
	public static StringBuilder write(StringBuilder result, int value)
	{
		result.append(Integer.toString(value));
		return result;
	}
	public static StringBuilder write(StringBuilder result, long value)
	{
		result.append(Long.toString(value));
		return result;
	}
	/**
	 * Float.toString(2.0f) gives "2.0", which appendTrimmed turns into "2".
	 */
	public static StringBuilder write(StringBuilder result, float value)
	{
		appendTrimmed(result, Float.toString(value));
		return result;
	}
	/**
	 * Whole values lose their fractional part, so 3.0 is written as "3" and 1e10 as "10000000000".
	 * Other values go through appendTrimmed, where 1.5E-5 stays "1.5E-5".
	 */
	public static StringBuilder write(StringBuilder result, double value)
	{
		if ((long)value == value)
			result.append(Long.toString((long)value));
		else
			appendTrimmed(result, Double.toString(value));
		return result;
	}
	public static StringBuilder write(StringBuilder result, int[] value)
	{
		if (result == null)
			result = new StringBuilder();
		// A null array writes nothing, not even a count, so the reader sees whatever token comes
		// next.
		if (value == null)
			return result;
		write(result, value.length);
		for (int i : value)
		{
			result.append('\t');
			write(result, i);
		}
		return result;
	}
	public static StringBuilder write(StringBuilder result, double[] value)
	{
		if (result == null)
			result = new StringBuilder();
		if (value == null)
			return result;
		write(result, value.length);
		for (double d : value)
		{
			result.append('\t');
			write(result, d);
		}
		return result;
	}
	public static StringBuilder write(StringBuilder result, String[] value)
	{
		if (result == null)
			result = new StringBuilder();
		if (value == null)
			return result;
		write(result, value.length);
		for (String s : value)
		{
			try
			{
				result.append('\t');
				result.append(URLEncoder.encode(s, "UTF-8"));
			}
			catch (Exception diaper)
			{
				Run.setErrorCode(R.string.ERR_SAVECODEFORMATERROR, diaper.getMessage());
			}
			catch (Error diaper)
			{
				Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
			}
		}
		return result;
	}
	/**
		Appends the string form of a number to a {@link StringBuilder}.<p>
		
		Trailing "0"s of the mantissa are removed, and so is a decimal
		point or comma left at its end; an exponent starting at 'e' or 'E'
		is kept as it is.
		
		@param dest The destination; a new one is created if it is null.
		@param string The number string to append.
		@return <code>dest</code>, or the newly created builder.
	*/
	private static StringBuilder appendTrimmed(StringBuilder dest, String string)
	{
		if (dest == null)
			dest = new StringBuilder();
		
		if (string.length() < 2)
		{
			dest.append(string);
			return dest;
		}
		
		String expo = "";
		int pos = string.indexOf('e');
		if (pos == -1)
			pos = string.indexOf('E');
		// The exponent is split off only when it sits after index 1, so that only the mantissa is
		// trimmed.
		if (pos > 1)
		{
			expo = string.substring(pos);
			string = string.substring(0, pos);
		}
		int end = string.length() - 1;
		while (end > 0 && string.charAt(end) == '0')
			end--;
		// Trace for "0.0": the zero loop stops at the point at index 1, which is then dropped,
		// leaving "0". Index 0 is never removed, so a lone leading digit always survives.
		if (end > 0)
		{
			if (string.charAt(end) == '.'
			  || string.charAt(end) == ',')
			{
				end--;
			}
			string = string.substring(0, end + 1);
		}
		
		dest.append(string);
		dest.append(expo);
		return dest;
	}
	
	/**
	 * ASCII capitals are shifted by 0x20, e.g. 'Q' to 'q'. Other characters go through upper case
	 * and then lower case, so both cases of a letter fold to one form.
	 */
	private static char toLowerAscii(char c)
	{
		if (c < 0x80)
		{
			if ('A' <= c && c <= 'Z')
			{
				return (char)(c + 0x20);
			}
			else
			{
				return c;
			}
		}
		else
		{
			return Character.toLowerCase(Character.toUpperCase(c));
		}
	}
	
	public static int compare(StringBuilder a, StringBuilder b)
	{
		return compareStrings(a, b, false);
	}
	/**
	 * Returns the difference of the first unequal pair of characters, e.g. "abc" against "abd"
	 * gives 'c' - 'd' = -1. When one string is a prefix of the other, the length difference
	 * decides, so "ab" against "abc" gives -1. With ignoreCase, characters that differ only in
	 * case count as equal.
	 */
	private static int compareStrings(StringBuilder a, StringBuilder b, boolean ignoreCase)
	{
		char ac, bc, ic, jc;
		
		for (int i = 0, j = 0, len = (a.length() < b.length()) ? a.length() : b.length(); i < len; )
		{
			if ((ac = a.charAt(i++)) != (bc = b.charAt(j++)))
			{
				if (ignoreCase)
				{
					ic = toLowerAscii(ac);
					jc = toLowerAscii(bc);
				}
				else
				{
					ic = ac;
					jc = bc;
				}
				int d = ic - jc;
				if (d != 0)
				{
					return d;
				}
			}
		}
		return a.length() - b.length();
	}
	
	StringBuilder buffer;
	/**
	 * Index of the next unread character; every read method moves it, and readRest resets it to 0.
	 */
	private int position = 0;
	private int tokenEnd = 0;
}
