package com.velritix.basiccore.functions.data;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

import java.util.HashMap;

/** Creates a hash map, optionally as a copy of the given one: ([src])
 */
public class CreateHashMap extends DataFunction {

	public CreateHashMap(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		ObjectValue dstObj;
		
		// Token codes: 40 '(', 41 ')'; value type 9 is a hash table
		machine.expect(40);
		
		ObjectValue srcObj = null;
		
		// With no argument an empty map is made. Otherwise the argument is evaluated as type 9.
		if(machine.peek()!=41){
			 srcObj = machine.evaluateArg(9);
		}
		
		machine.expect(41);
		if (machine.hasError()) return null;
		
		dstObj = new ObjectValue(9, machine);
		
		
		try {
			if(srcObj==null){
				dstObj.setValue(new HashMap<Object, Object>());
			}
			else{
				// The result holds the raw value of the source's deepCopy(), not the source's own
				// map.
				dstObj.setValue(srcObj.deepCopy().asRaw());
			}
		} catch (Exception e) {
			machine.setError(R.string.ERR_ERRORCREATINGHASHTABLE, e.getMessage());
			return null;
		}
		
		// A null raw value is rejected even when no exception was thrown.
		if(dstObj.asRaw()==null){
			machine.setError(R.string.ERR_ERRORCREATINGHASHTABLE);
			return null;
		}

		
		return dstObj;
	}

}
