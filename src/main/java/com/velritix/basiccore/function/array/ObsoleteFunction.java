/*
 * Reads no tokens, always reports the obsolete-function error and returns null as its array
 * result.
 */
package com.velritix.basiccore.function.array;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.StringArray;

public class ObsoleteFunction extends ArrayFunction {
	public ObsoleteFunction(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.reportError(R.string.ERR_OBSOLETE_FUNCTION);
		return null;
	}

}
