/*
 * Parses an optional array-list argument in parentheses and returns a new array-list value, empty
 * when no argument is given. An exception while building the value, or a null raw value, becomes
 * an array-list creation error and a null result.
 */
package com.velritix.basiccore.functions.data;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

import java.util.ArrayList;

public class CreateArrayList extends DataFunction {

	public CreateArrayList(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		ObjectValue dstObj;
		
		// Token codes: 40 '(', 41 ')'; value type 8 is an array list
		machine.expect(40);
		
		ObjectValue srcObj = null;
		
		if(machine.peek()!=41){
			 srcObj = machine.evaluateArg(8);
		}
		
		machine.expect(41);
		if (machine.hasError()) return null;
		
		dstObj = new ObjectValue(8, machine);
		
		
		try {
			if(srcObj==null){
				dstObj.setValue(new ArrayList<Object>());
			}
			else{
				// Stores the raw object of srcObj's deepCopy result, not srcObj's own raw object.
				dstObj.setValue(srcObj.deepCopy().asRaw());
			}
		} catch (Exception e) {
			machine.setError(R.string.ERR_ERRORCREATINGARRAYLIST, e.getMessage());
			return null;
		}
		
		if(dstObj.asRaw()==null){
			machine.setError(R.string.ERR_ERRORCREATINGARRAYLIST);
			return null;
		}

		
		return dstObj;
	}

}
