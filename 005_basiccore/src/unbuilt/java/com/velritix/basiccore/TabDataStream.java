package com.velritix.basiccore;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Reading and writing of tabbed data to and from a Stringbuilder. The key to concatenating data for
 * saving and loading. Each datum is placed individually into a string and then added to the buffer.
 * 
 * The reading is done in the same manner. Each call returns a single value as a String. 
 * A subsequent read function converts the string into the appropriate format.  
 */
public class TabDataStream {
	
	// Tabbed data stream 
	StringBuilder buffer;
	
	private int pos = 0;
	private int tabPos = 0;

	
	/**
	 * The stream reads the caller's builder directly rather than a snapshot, and reading starts at
	 * the first field.
	 */
	public TabDataStream(StringBuilder saveDataBuffer) {
		buffer = saveDataBuffer;
	}
	
	/**
	 * At the end of a field in a tabbed data buffer
	 * @return TRUE if at a tab or the end of the buffer
	 */
	public boolean atFieldEnd() {
		if (pos < 0 || pos >= buffer.length())
			return true;
		
		return (buffer.charAt(pos)=='\t');
	}
	
	/**
	 * Return the next field in a series of Tab delimited 
	 * text fields. Moves the string index past it so each
	 * call returns the next field in the set.
	 * 
	 * @return The next field in a tab delimited buffer.
	 */
	public String nextField() {
		if (buffer.length() < 1) 
			return "";
		if (pos>=buffer.length())
			return "";
		
		// Example: for "3\t1\t2" the first call returns "3" and moves pos to 2, just past the tab.
		// The last field has no tab after it, so it runs to the end of the buffer.
		tabPos = buffer.indexOf("\t",pos);
		if (tabPos < 0) {
			String result = buffer.substring(pos,buffer.length());
			pos = buffer.length();
			return result;
		}
		
		String result = buffer.substring(pos,tabPos);
		pos = tabPos + 1;
		return result;
	}
	
	/**
	 * Return all of the buffer from the current position
	 * @return Next fields as a string
	 */
	public String rest() {
		if (pos>=buffer.length())
			return "";
		
		String result = buffer.substring(pos,buffer.length());
		// After this call the next read starts again from the beginning of the buffer.
		pos = 0;
		tabPos = 0;
		return result;
	}
	
	/**
	 * Performs a conversion on the next field text as a digit
	 * 
	 * @return The equivalent boolean value
	 */
	public boolean nextBoolean() {
		String boolData = nextField();
		// Only the exact text "1" is true; any other field, including an empty one, reads as
		// false.
		return boolData.equals("1") ? true : false;
	}
	
	/**
	 * Performs a conversion on the next field text as a digit
	 * 
	 * @return The equivalent integer value
	 */
	public int nextInt() {
		try {
			// An empty or malformed field yields 0, and that field is still consumed.
			return Integer.parseInt(nextField());
		}
		catch(Exception e) {
			return 0;
		}
	}
	
	/**
	 * Read the next integer without advancing the read position.
	 */
	public int peekInt() {
		int oldPos = pos;
		int result = 0;
		
		try {
			result = Integer.parseInt(nextField());
		}
		catch(Exception e) {
			result = 0;
		}
		
		// Restoring pos means the next read returns the same field again.
		pos = oldPos;
		return result;
	}
	
	public long nextLong() {
		try {
			return Long.parseLong(nextField());
		}
		catch(Exception e) {
			return 0;
		}
	}
	
	public float nextFloat() {
		try {
			return Float.parseFloat(nextField());
		}
		catch(Exception e) {
			return 0.0f;
		}
	}
	
	public double nextDouble() {
		try {
			return Double.parseDouble(nextField());
		}
		catch(Exception e) {
			return 0f;
		}
	}
	
	/**
	 * Load an integer array from the data. The first field must be the size of the array.
	 * @return An integer array
	 */
	public int[] nextIntArray() {
		int nbrItems = nextInt();
		// A count below 1 returns null, so an array written with length 0 reads back as null
		// rather than empty.
		if (nbrItems < 1)
			return null;
		
		int[] arrayInts = new int[nbrItems];
		// If the buffer runs out early, the remaining elements keep their default of 0.
		for (int i=0;i<nbrItems && pos < buffer.length();i++) {
			try {
				arrayInts[i] = Integer.parseInt(nextField());
			}
			catch(Exception e) {
				return null;
			}
		}
		return arrayInts;
	}

	/**
	 * Load a double array from the data. The first field must be the size of the array.
	 * @return A double array
	 */
	public double[] nextDoubleArray() {
		int nbrItems = nextInt();
		if (nbrItems < 1)
			return null;
		
		double[] arrayDoubles = new double[nbrItems];
		for (int i=0;i<nbrItems && pos < buffer.length();i++) {
			try {
				arrayDoubles[i] = Double.parseDouble(nextField());
			}
			catch(Exception e) {
				return null;
			}
		}
		return arrayDoubles;
	}
	
	/**
	 * Load a string array from the data. The first field must be the size of the array.
	 * @return An array of strings
	 */
	public String[] nextStringArray() {
		int nbrItems = nextInt();
		if (nbrItems < 1)
			return null;
		
		String[] arrayStrings = new String[nbrItems];
		// If the buffer runs out early, the remaining elements stay null.
		for (int i=0;i<nbrItems && pos < buffer.length();i++) {
			try {
				arrayStrings[i] = URLDecoder.decode(nextField(), "UTF-8"); 
			}
			catch(Exception e) {
				Run.setError(R.string.ERR_LOADCODEERROR_DIMSTR_DECODE,e.getMessage());
				return null;
			}
		}
		return arrayStrings;
	}

	/**
	 * Write the boolean value
	 * @param s
	 * @param b
	 * @return
	 */
	static public StringBuilder appendBoolean(StringBuilder s,boolean b) {
		s.append(b?"1":"0");
		return s;
	}
	
	/**
	 * Write the integer value
	 * @param s
	 * @param i
	 * @return
	 */
	static public StringBuilder appendInt(StringBuilder s,int i) {
		s.append(Integer.toString(i));
		return s;
	}
	
	/**
	 * Write the long value
	 * @param s
	 * @param l
	 * @return
	 */
	static public StringBuilder appendLong(StringBuilder s,long l) {
		s.append(Long.toString(l));
		return s;
	}
	
	/**
	 * Write the float value
	 * @param s
	 * @param f
	 * @return
	 */
	static public StringBuilder appendFloat(StringBuilder s,float f) {
		TabDataStream.appendTrimmedNumber(s,Float.toString(f));
		return s;
	}
	
	/**
	 * Write the double value
	 * @param s
	 * @param d
	 * @return
	 */
	static public StringBuilder appendDouble(StringBuilder s,double d) {
		// Remove unwanted .0 from int values
		if ((long)d == d) {
			// Whole values that fit in a long are written without ".0", so 3.0 becomes "3". Values
			// like 1e20 fail the test and take the trimmed path, giving "1E20".
			s.append(Long.toString((long)d));
		}
		else {
			TabDataStream.appendTrimmedNumber(s,Double.toString(d));
		}
		return s;
	}
	
	/**
	 * Writes the size of the array followed by each element.
	 * @param s
	 * @param x
	 * @return
	 */
	static public StringBuilder appendIntArray(StringBuilder s,int[] x) {
		if (s==null)
			s = new StringBuilder();
		
		if (x==null)
			return s;
		
		// The format is the count, then each element preceded by a tab. No tab follows the last
		// element, so the caller must add the separator before the next field.
		appendInt(s,x.length);
		for (int i: x) {
			s.append('\t');
			appendInt(s,i);
		}
		return s;
	}
	
	/**
	 * Writes the size of the array followed by each element.
	 * @param s
	 * @param x
	 * @return
	 */
	static public StringBuilder appendDoubleArray(StringBuilder s,double[] x) {
		if (s==null)
			s = new StringBuilder();
		
		if (x==null)
			return s;
		
		appendInt(s,x.length);
		for (double i: x) {
			s.append('\t');
			appendDouble(s,i);
		}
		return s;
	}

	/**
	 * Writes the size of the array followed by each element.
	 * @param s
	 * @param x
	 * @return
	 */
	static public StringBuilder appendStringArray(StringBuilder s,String[] x) {
		if (s==null)
			s = new StringBuilder();
		
		if (x==null)
			return s;
		
		appendInt(s,x.length);
		for (String i: x) {
			try {
				s.append('\t');
				// URL encoding turns tabs inside a string into %09, so they cannot split fields.
				// nextStringArray decodes them.
				s.append(URLEncoder.encode(i,"UTF-8"));
			}
			catch(Exception e) {
				Run.setError(R.string.ERR_SAVECODEFORMATERROR,e.getMessage());
			}
			catch(Error e) {
				Run.setError(R.string.ERR_OUTOFMEMORY);
			}
		}
		return s;
	}
	/**
	 * Remove the trailing zeros and decimal point from a decimal number,
	 * keeping any exponent. Only print what is necessary to re-create the data.
	 * @param s
	 * @param d
	 * @return
	 */
	private static StringBuilder appendTrimmedNumber(StringBuilder s, String d) {
		// The input must contain a decimal point. Otherwise the zeros of a whole number would be
		// trimmed too, turning "100" into "1".
		if (s==null) {
			s = new StringBuilder();
		}
		
		if (d.length() < 2) {
			s.append(d);
			return s;
		}
		
		// Split off the exponent so only the digits before it are trimmed
		
		String exponent = "";
		int pos = d.indexOf((char)'e');
		if (pos==-1) 
			pos = d.indexOf((char)'E');
		// Example: "2.50E-7" splits into "2.50" and "E-7", and is written as "2.5E-7".
		if (pos > 1) {
			exponent = d.substring(pos);
			d = d.substring(0, pos);
		}

		// Now examine the trailing digits of the block
		
		pos = d.length()-1;
		while (pos > 0 && d.charAt(pos)=='0') pos--;
		// Trimming stops at index 0, so "0.0" becomes "0" rather than an empty string.
		if (pos > 0) {
			if (d.charAt(pos)=='.' || d.charAt(pos)==',') pos--;
			d = d.substring(0,pos+1);
		}
		
		s.append(d);
		s.append(exponent);
		
		return s;
	}
	
	private static char toLowerAscii(char c) {
	    if (c < 128) {  // if ASCII
	        if ('A' <= c && c <= 'Z') {
	            return (char)(c + ('a'-'A'));
	        }
	        return c;
	    } else {
	        // Non-ASCII characters go through upper case first, so case variants map to the same
	        // lower-case form.
	        return Character.toLowerCase(Character.toUpperCase(c));
	    }
	}
	
	public static int compareStrings(StringBuilder a, StringBuilder b) {
		return compareStringsIgnoreCase(a,b,false);
	}
	
	private static int compareStringsIgnoreCase(StringBuilder a, StringBuilder b, boolean ignoreCase) {

	    int i = 0, j = 0;
	    
	    int alen=a.length();
	    int blen=b.length();
        int maxlen = alen<blen ? alen : blen;
	    
	    while (i < maxlen) {
	    	// Characters are treated as integer numbers, 
	    	// so we can simply subtract them.
	    	char c1=a.charAt(i++); 
	    	char c2=b.charAt(j++); 
	    	if (c1 != c2) {
	    		if (ignoreCase) {
	    			c1 = toLowerAscii(c1);
	    			c2 = toLowerAscii(c2);
	    		}
	    		if (c1 != c2) {
	    			// Returns the difference of the first mismatching characters. If one string is
	    			// a prefix of the other, the lengths decide, so "ab" compared with "abc" gives
	    			// -1.
	    			return c1 - c2;
	    		}
	    	}
	    }
	    return alen - blen;
	}
}
