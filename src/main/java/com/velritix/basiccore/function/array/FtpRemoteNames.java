/*
 * Returns the name list of an FTP session, chosen by a 1-based number, as a string array. A null
 * or empty list gives a one-element array instead.
 */
package com.velritix.basiccore.function.array;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.StringArray;

public class FtpRemoteNames extends ArrayFunction {
	public FtpRemoteNames(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		// Session numbers 1 to 10 map to indexes 0 to 9; 0 becomes -1 and is rejected before token
		// 41 is read.
		int ses = machine.intExpression()-1;
		if ((ses<0)||(ses>9)) { 
			machine.reportError(R.string.ERR_FTPINVALIDSESSIONNUMBER);
			return null;
		}
		machine.expect(41);
		if (machine.hasFailed()) return null;
		String[] names = machine.ftpSession(ses).getNames();
		// The fallback array is created without setting any element.
		if ((names != null) && (names.length >= 1)) {
			int[] dims={names.length};
			return new StringArray(false,dims,names,machine);
		} 
		else {
			int[] dims={1};
			return new StringArray(false,dims,machine);
		}
	}

}
