/*
 * Splits a string argument at a delimiter character and returns the pieces as a string array sized
 * by ItemList.count. The delimiter is a comma unless a one-character second argument is given.
 * When that count is below 1, a one-element array is returned.
 */
package com.velritix.basiccore.function.array;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;
import com.velritix.basiccore.value.StringArray;

public class SplitString extends ArrayFunction {
	public SplitString(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		String srcString = machine.stringExpression();
		char delim=',';
		if (machine.peekToken() == 44) {
			machine.expect(44);
			String spec = machine.stringExpression();			
			// Empty or multi-character delimiters such as "" or "--" are reported.
			if (spec.length()!=1) { 
				machine.reportError(R.string.ERR_INVALIDITEMDELIMITER);
				return null;
			}
			if (spec.length()>0) delim = spec.charAt(0);
		}
		machine.expect(41);
		if (machine.hasFailed()) return null;
		int itemnum = ItemList.count(srcString, delim);
		int[] dims = new int[1];
		if (itemnum<1){
			dims[0] = 1;
			return new StringArray(false,dims,machine);	
		}
		dims[0] = itemnum;
		StringArray items = new StringArray(false,dims,machine);
		// Put items in
		final int slen = srcString.length(); 
		// pos marks where each item starts and next marks its delimiter, while i < itemnum keeps
		// writes inside the array. "a,b,,c" gives a, b, an empty item, then c when the count is 4.
		// With "a," the loop ends once pos reaches the length, so the last slot keeps its initial
		// value.
		for (int pos = 0, next, i = 0; pos < slen && i<itemnum; pos=next+1, i++) {
		    next = srcString.indexOf(delim, pos);	    
		    // When no delimiter remains after pos, the rest of the string becomes the last item.
		    if (next<0) {
		    	items.setAt(i,srcString.substring(pos, srcString.length()));
		    	break;
		    }
		    items.setAt(i,srcString.substring(pos, next));	   
		}
		return items;
	}

}
