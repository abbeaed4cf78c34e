/*
 * Sorts a range of a one-dimensional string array argument and returns the sorted array. The
 * optional descending flag, start and end are each read only when the previous one was given. They
 * default to ascending order over the whole first dimension. The range is validated before token
 * 41 is consumed.
 */
package com.velritix.basiccore.function.array;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.StringArray;

public class ArraySort extends ArrayFunction {
	public ArraySort(Interpreter m) {
		super(m);
	}

  	// Arguments: array$[,descending,start,end]
	@Override
    public StringArray asCollection() {
		machine.expect(40);
		StringArray out = machine.stringArrayExpression();
		if (out == null) return null;	
		// Only arrays whose count() is 1 are accepted; anything else gets the one-dimension sort
		// error.
		if (out.count() != 1) {
			machine.reportError(R.string.ERR_ARRAYSORTONEDIM);
			return null;
		}
		boolean desc = false;
		int no=0,ne=out.dimSize(0);
		if (machine.peekToken() == 44) {	
			machine.expect(44);		
			// Any nonzero number selects descending order, so 1, -1 and 0.5 all sort descending.
			if (machine.numberExpression() != 0.0) desc = true;
			if (machine.peekToken() == 44) {	
				machine.expect(44);		
				no = machine.intExpression();				
				if (machine.peekToken() == 44) {	
					machine.expect(44);		
					ne = machine.intExpression();									
				}
			}
		}
		if (machine.hasFailed()) return null;
		if (no<0) {
			machine.reportError(R.string.ERR_ARRAYSORTSTART);
			return null;
		}
		if (ne >out.dimSize(0)) {
			machine.reportError(R.string.ERR_ARRAYSORTEND);
			return null;
		}
		// Together these checks require 0 <= start < end <= dimSize(0); for a size of 5, start 2
		// with end 5 passes, while start 5 with end 5 fails here.
		if (no>= ne) {
			machine.reportError(R.string.ERR_ARRAYSORTWRONGENDS);
			return null;
		}
			
		machine.expect(41);
		if (machine.hasFailed()) return null;
   		// The sort is applied to the array returned by resolveSelf, which is also the value
   		// returned.
   		StringArray sorted = (StringArray)out.resolveSelf();
   		if (sorted == null) return null;
   		if (machine.hasFailed()) return null;
   		sorted.sortRange(desc,no,ne);
   		return sorted;
    	
    }

}
