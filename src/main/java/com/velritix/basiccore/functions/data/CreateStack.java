/*
 * Parses an optional stack argument in parentheses and returns a new stack value, holding an empty
 * java.util.Stack when no argument is given and otherwise the raw contents of the argument's deep
 * copy. An exception while building it, or a null raw value, becomes a stack creation error and a
 * null result.
 */
package com.velritix.basiccore.functions.data;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

import java.util.Stack;

public class CreateStack extends DataFunction {

	public CreateStack(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		ObjectValue dstObj;
		
		// Token codes: 40 '(', 41 ')'; value type 12 is a stack
		machine.expect(40);
		
		ObjectValue srcObj = null;
		
		if(machine.peek()!=41){
			 srcObj = machine.evaluateArg(12);
		}
		
		machine.expect(41);
		if (machine.hasError()) return null;
		
		dstObj = new ObjectValue(12, machine);
		
		
		try {
			if(srcObj==null){
				dstObj.setValue(new Stack<Object>());
			}
			else{
				dstObj.setValue(srcObj.deepCopy().asRaw());
			}
		} catch (Exception e) {
			machine.setError(R.string.ERR_ERRORCREATINGSTACK, e.getMessage());
			return null;
		}
		
		if(dstObj.asRaw()==null){
			machine.setError(R.string.ERR_ERRORCREATINGSTACK);
			return null;
		}

		
		return dstObj;
	}

}
