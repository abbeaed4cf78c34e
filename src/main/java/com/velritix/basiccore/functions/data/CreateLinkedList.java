/*
 * Parses an optional queue argument in parentheses and returns a new queue value backed by a
 * LinkedList, empty when no argument is given. An exception while building it, or a null raw
 * value, becomes a queue creation error and a null result.
 */
package com.velritix.basiccore.functions.data;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

import java.util.LinkedList;

public class CreateLinkedList extends DataFunction {

	public CreateLinkedList(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		ObjectValue dstObj;
		
		// Token codes: 40 '(', 41 ')'; value type 10 is a queue
		machine.expect(40);
		
		ObjectValue srcObj = null;
		
		if(machine.peek()!=41){
			 srcObj = machine.evaluateArg(10);
		}
		
		machine.expect(41);
		if (machine.hasError()) return null;
		
		dstObj = new ObjectValue(10, machine);
		
		
		try {
			if(srcObj==null){
				dstObj.setValue(new LinkedList<Object>());
			}
			else{
				// Uses the raw object of srcObj.deepCopy() rather than srcObj's own raw object.
				dstObj.setValue(srcObj.deepCopy().asRaw());
			}
		} catch (Exception e) {
			machine.setError(R.string.ERR_ERRORCREATINGQUEUE, e.getMessage());
			return null;
		}
		
		if(dstObj.asRaw()==null){
			machine.setError(R.string.ERR_ERRORCREATINGQUEUE);
			return null;
		}

		
		return dstObj;
	}

}
