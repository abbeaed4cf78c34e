/*
 * Treats a string as a list of items split by a separator character and offers counting, lookup,
 * insertion, extraction and removal by zero-based item index. An empty string is a list of no
 * items, while each separator adds one item, so "a,,b" holds three, the middle one empty.
 */
package com.velritix.basiccore;

public class ItemList {

	public static int countOccurrences(String s, char sep) {
		return countOccurrences(s, 0, s.length(), sep);
	}

	/**
	 * Counts sep in the range [start, end), clamping start to 0 and end to the length; start past
	 * end gives 0.
	 */
	public static int countOccurrences(String s, int start, int end, char sep) {
		if ( start>end ) return 0;
		if ( start<0 ) start = 0;
		if ( end>s.length() ) end = s.length();
		int p = start;
		int num = 0;
		while ( p<end && (p=s.indexOf(sep, p))>=0 ) {
			if ( p<end ) { p++; num++; }
		}
		return num;
	}

	private static String insertAt(String s, int p, String insert_string) {
		if ( p >= s.length() ) {
			s = s + insert_string;
		} else if ( p > 0 ) {
			s = s.substring(0, p) + insert_string + s.substring(p);
		} else {
			s = insert_string + s;
		}
		return s;
	}

	public static int count(String s, char sep) {
		if ( s.length() < 1 ) return 0;
		return countOccurrences(s, sep) + 1;  
	}

	/**
	 * Gives the index of the item holding character position k by counting the separators before
	 * it; k beyond the length gives count(s, sep).
	 */
	public static int indexOf(String s, int k, char sep) {
		if ( s.length() < 1 || k <= 0 ) return 0;
		if ( k > s.length() ) return count(s, sep);  // last item
		return countOccurrences(s, 0, k, sep);
	}
	
	/**
	 * Matches item as a plain substring and returns the index of the item where its first
	 * occurrence starts.
	 */
	public static int locate(String s, String item, char sep) {
		int p = s.indexOf(item);
		if ( p < 0 ) return -1;
		int counter = 0;
		for ( int i = 0; i < p; i++ ) {
			if ( s.charAt(i) == sep ) counter++;
		}
		return counter;
	}
		
	/**
	 * Returns the character offset where item k starts, or -1 when k is out of range or the item
	 * would start at the end.
	 */
	public static int locate(String s, int k, char sep) {
		if ( k<0 ) return -1;
		if ( k>count(s, sep) ) return -1;
		int pos = 0;
		int i = 0;
		while ( i<k ) {
			int n = s.indexOf(sep, pos);
			if ( n<0 ) return -1;
			pos = n+1;
			i++;
		}
		if ( pos<0 || pos>=s.length() ) return -1;
		return pos;  
	}

	public static String add(String s, String item, char sep) {
		if ( s.length() <1 ) return item; 
		return s + sep + item;  
	}

	public static String insert(String s, String item, int k, char sep) {
		if ( k<1 ) {
			if ( s.length()<1 ) return item;
			return item + sep + s;  
		}
		int pos = 0;
		int i = 0;
		while ( i<k ) {
			int n = s.indexOf(sep, pos);
			// Past the end, separators are appended, e.g. inserting "x" at 3 into "a" pads to
			// "a,,," and gives "a,,,x".
			if ( n<0 ) { 
				s = s + sep;
				pos = s.length();
			} else pos=n+1;
			i++;
		}
		if ( pos<s.length() ) item = item + sep;
		return insertAt(s, pos, item);
	}

	public static String extract(String s, int k, char sep) {
		String res = ""; //$NON-NLS-1$
		if ( k<0 ) return res;
		if ( k>count(s, sep) ) return res;
		int pos = 0;
		int i = 0;
		while ( i<k ) {
			int n = s.indexOf(sep, pos);
			if ( n<0 ) return res;
			pos = n+1;
			i++;
		}
		if ( pos<0 || pos>=s.length() ) return res;
		int npos = s.indexOf(sep, pos);
		if ( npos < pos ) npos = s.length();
		res = s.substring(pos, npos);
		return res;
	}

	public static String remove(String s, int k, char sep) {
		int cnt = count(s, sep);
		if ( k==0 && cnt<2 ) return ""; //$NON-NLS-1$
		if ( k<0 || k>=cnt ) return s;
		int pos = 0;
		for ( int i=0; i<k; i++ ) {
			int n = s.indexOf(sep, pos);
			if ( n>=0 ) pos = n+1;
		}
		// Removing the last item also drops the separator before it: "a,b,c" at 2 gives "a,b",
		// while index 1 gives "a,c".
		if ( k==cnt-1) { // last index?
			return s.substring(0, pos-1);
		}
		int npos = s.indexOf(sep, pos);
		npos++;
		return s.substring(0, pos)+s.substring(npos);
	}

	public static String trimLeft(String s) {
		int p = 0;
		while ( p<s.length() && Character.isWhitespace(s.charAt(p)) ) {
			p++;
		}
		return s.substring(p);
	}

	public static String trimRight(String s) {
		int p = s.length()-1;
		while ( p>=0 && Character.isWhitespace(s.charAt(p)) ) {
			p--;
		}
		return s.substring(0, p+1);
	}
}
