package com.velritix.basiccore.Utility;

/**
 * Helpers for strings holding items separated by a single delimiter char, e.g. "a,b,c" with ','
 * holds three items, indexed from 0.
 */
public class ItemList {

	public static int countOccurrences(final String haystack, final char needle )
	{
		return countOccurrences(haystack, 0, haystack.length(), needle );
	}

	/**
	 * Counts needle in [iStart, iEnd), with the range clamped to the string, e.g. ("a,b,c", 0, 3,
	 * ',') gives 1.
	 */
	public static int countOccurrences(final String haystack, int iStart, int iEnd, final char needle )
	{
		if(iStart > iEnd) return 0;
		if(iStart < 0) iStart = 0;
		if(iEnd > haystack.length() ) iEnd = haystack.length();

		int oc = iStart;
	    int count = 0 ;
	    while( oc < iEnd && (oc = haystack.indexOf( needle, oc) ) >= 0 ) {
	        if(oc < iEnd) {
	        	oc++;
	        	count++;
	        }
	    }
	    return count ;
	}

	private static String insertAt(String s, int iPos, String ins)
	{
		if(iPos >= s.length() )
		{
			s += ins;
		}
		else if(iPos > 0)
		{			
			s = s.substring(0, iPos) + ins + s.substring(iPos);
		}
		else {
			// iPos must be 0
			s = ins + s;
		}
		return s;
	}

	public static int count(String strIn, char del)
	{
		// An empty string has no items; otherwise items = delimiters + 1, so "a,b" gives 2 and
		// "a," gives 2.
		if(strIn.length() < 1) return 0;
		return countOccurrences(strIn, del) + 1;
	}

	/**
	 * Index of the item holding the char just before nIn: ("a,b,c", 3) counts chars 0..2 and gives
	 * 1. Past the end yields the item count.
	 */
	public static int indexOf(String strIn, int nIn, char del)
	{
		if(strIn.length() < 1 || nIn <= 0) return 0;
		if(nIn > strIn.length()) return count(strIn, del);
		return countOccurrences(strIn, 0, nIn, del );
	}

	/**
	 * Item index of the first substring match, which may start mid-item; -1 if absent.
	 */
	public static int locate(String strIn, String strLocate, char del)
	{
		int iPos = strIn.indexOf(strLocate);
		if(iPos < 0) return -1;
		int n = 0;
		int i = 0;
		while(i < iPos)
		{
			char ch = strIn.charAt(i++);
			if( ch == del) n++;
		}
		return n;
	}

	/**
	 * Char offset where item nItems starts, or -1 when it does not exist or starts at the very
	 * end, e.g. item 2 of "a,b,".
	 */
	public static int locate(String strIn, int nItems, char del)
	{
	    if(nItems < 0) return -1;
		int i = 0;
		int iPos = 0;
		int len = strIn.length();
		if(len < 1) return -1;
	    while( i < nItems && iPos < len )
	    {
	    	iPos = strIn.indexOf(del, iPos);
	    	if(iPos < 0) return -1;
	    	iPos++;
	    	i++;
	    }
	    if(iPos < 0 || iPos >= strIn.length()) return -1;  // out of string entirely
	    return iPos;
	}

	public static String add(String strIn, String strAdd, char del)
	{
		if(strIn.length() < 1) return strAdd;
		return strIn + del + strAdd;
	}

	/**
	 * Missing items are padded with empty ones: ("a", "x", 3) gives "a,,,x", and ("a,b", "x", 1)
	 * gives "a,x,b".
	 */
	public static String insert(String strIn, String strInsert, int nItems, char del)
	{
	    int iPos = 0;

	    if ( nItems < 1 )  /* if 0 or negative nItems */
	    {
	    	if(strIn.length() < 1) return strInsert;
	        return strInsert + del + strIn;  /* prepend strInsert */
	    }

	    // step forward nItems
	    int i = 0;
	    while( i < nItems )
	    {
	    	int iPosDel = strIn.indexOf(del, iPos);
	    	if(iPosDel < 0)
	    	{
	    		strIn += del;  // delimit the last item
	    		iPos = strIn.length();
	    	}
	    	else
	    		iPos = iPosDel+1; // start of the following item
	    	i++;
	    }
	    if(iPos < strIn.length() ) strInsert += del;  // delimit the inserted string

	    strIn = insertAt(strIn, iPos, strInsert);
	    return strIn;
	}

	/**
	 * Returns item nItems without delimiters, e.g. ("a,b,c", 1) gives "b"; "" when it is missing
	 * or empty.
	 */
	public static String extract(String sIn, int nItems, char del)
	{
	    if(nItems < 0) return "";
	    if(nItems == 0 && sIn.indexOf(del, 0) < 0) return sIn;

	    int i = 0;
	    int iPos = 0;

	    while( i < nItems )
	    {
	    	int iPosDel = sIn.indexOf(del, iPos);
	    	if(iPosDel < 0) return "";
	    	iPos = iPosDel+1;
	    	i++;
	    }
	    if(iPos < 0 || iPos >= sIn.length()) return "";  // out of string entirely

	    // now look for the ending delimiter, and strip it off
	    int iEnd = sIn.indexOf(del, iPos );
	    if(iEnd < iPos)
	    	sIn = sIn.substring(iPos, sIn.length() );
	    else
	    	sIn = sIn.substring(iPos, iEnd);

	    return sIn;
	}

	/**
	 * Drops the item and one adjoining delimiter: ("a,b,c", 1) gives "a,c", ("a,b", 1) gives "a".
	 * Out of range leaves the string unchanged.
	 */
	public static String remove(String sIn, int nItems, char del)
	{
		if(sIn == null) return "";
	    if(sIn.length() < 1 ) return "";
	    if(nItems == 0 && sIn.indexOf(del, 0) < 0) return "";

	    int iPos = 0;
	    int i = 0;

	    while( i < nItems )
	    {
	    	int iPosDel = sIn.indexOf(del, iPos);  // count the delimiters
	    	if(iPosDel < 0) return sIn;  // not so many items
	    	iPos = iPosDel+1;
	    	i++;
	    }
	    // we're now at the start of the item to remove
	    int iPosDel = sIn.indexOf(del, iPos );
	    if(iPosDel < 0)
	    {
	    	// we didn't find a trailing delimiter.
	    	// leave by trying to get rid of the DELIMITER PRIOR to iPos
	    	if(iPos < 1) // we never found the start delimiter....
	    		return "";
	    	// we did find the delimiter before the removed item....
	    	sIn = sIn.substring(0, iPos-1);
	    	return sIn;
	    }
	    // now chop out the stuff between iPos and iPosDel
	    sIn = sIn.substring(0, iPos) + sIn.substring(iPosDel+1);
	    return sIn;
	}
}
