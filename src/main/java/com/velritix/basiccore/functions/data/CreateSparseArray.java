/*
 * Parses an optional sparse-array argument in parentheses and returns a new sparse-array value,
 * holding an empty Android SparseArray when no argument is given. An exception while building it,
 * or a null raw value, becomes a sparse-array creation error and a null result.
 */
package com.velritix.basiccore.functions.data;

import android.util.SparseArray;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

public class CreateSparseArray extends DataFunction {

	public CreateSparseArray(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		ObjectValue dstObj;
		
		// Token codes: 40 '(', 41 ')'; value type 11 is a sparse array
		machine.expect(40);
		
		ObjectValue srcObj = null;
		
		// A closing parenthesis as the next token means no source argument.
		if(machine.peek()!=41){
			 srcObj = machine.evaluateArg(11);
		}
		
		machine.expect(41);
		if (machine.hasError()) return null;
		
		dstObj = new ObjectValue(11, machine);
		
		
		try {
			if(srcObj==null){
				dstObj.setValue(new SparseArray<Object>());
			}
			else{
				dstObj.setValue(srcObj.deepCopy().asRaw());
			}
		} catch (Exception e) {
			machine.setError(R.string.ERR_ERRORCREATINGSPARSEARRAY, e.getMessage());
			return null;
		}
		
		if(dstObj.asRaw()==null){
			machine.setError(R.string.ERR_ERRORCREATINGSPARSEARRAY);
			return null;
		}

		
		return dstObj;
	}

}
