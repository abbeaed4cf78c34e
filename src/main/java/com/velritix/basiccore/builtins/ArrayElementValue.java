/*
 * Reads a collection object and, when a comma follows, an index or key, then returns the
 * getDimensions value of the chosen element. Without a comma it returns the collection's own
 * getDimensions value. That code decides how the raw object is cast and whether an integer index,
 * a string key or nothing comes next. An absent element gives 0 rather than an error.
 */
package com.velritix.basiccore.builtins;

import android.util.SparseArray;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.data.Operand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

public class ArrayElementValue extends NumericFunction {
	public ArrayElementValue(Interpreter bc) {super(bc);}
	@Override
	public double evaluate() {
		machine.expect(40);
		ObjectValue ob = machine.readObjectValue(0);
		// A failed read returns before ob is dereferenced.
		if (machine.hasError()) return 0;
		// a comma means an index or key follows the collection
		if (machine.peekToken() == 44) {
			switch(ob.getDimensions()) {
			case 8: {
				machine.expect(44);
				int index = machine.parseInteger();
				machine.expect(41);
				if (machine.hasError()) return 0;
				ArrayList<Operand> listCol = (ArrayList<Operand>)ob.asRaw();
				// The bounds check keeps ArrayList.get from throwing; for a list of size 3, index
				// 3 is rejected.
				if (index < 0 || index >=listCol.size()) {
					machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
					return 0.0;
				}
				Operand o = listCol.get(index);
				if (o==null) return 0.0;
				return o.getDimensions();
			}
			case 9: {
				machine.expect(44);
				String index = machine.parseString();
				machine.expect(41);
				if (machine.hasError()) return 0;
				// An empty key is an error, while an absent non-empty key yields 0.
				if (index.length()<1) {
					machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
					return 0.0;
				}
				Map<String,Operand> map = (HashMap<String,Operand>)ob.asRaw();
				Operand o = map.get(index);
				if (o==null) return 0.0;
				return o.getDimensions();
			}
			case 10: {
				machine.expect(41);
				if (machine.hasError()) return 0;
				Operand o;
				try {
					LinkedList<Operand> queue = (LinkedList<Operand>)ob.asRaw();
					// peek reads the head without removing it. An empty queue gives null and so 0,
					// and a failed cast is caught and also gives 0.
					o = queue.peek();
					if (o==null) return 0.0;
				} catch (Exception e) {return 0.0;}
				return o.getDimensions();
			}
			case 11: {
				machine.expect(44);
				int index = machine.parseInteger();
				machine.expect(41);
				if (machine.hasError()) return 0;
				// Only negative indexes are rejected here, because SparseArray.get returns null
				// for a missing key, which yields 0.
				if (index < 0) {
					machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
					return -4.0;
				}
				SparseArray<Operand> listCol = (SparseArray<Operand>)ob.asRaw();
				Operand o = listCol.get(index);
				if (o==null) return 0.0;
				return o.getDimensions();
			}
			case 12: {
				machine.expect(41);
				if (machine.hasError()) return 0;
				Operand o;
				try {
					Stack<Operand> stack = (Stack<Operand>)ob.asRaw();
					// Stack.peek throws on an empty stack, so the catch turns that case into 0.
					o = stack.peek();
					if (o==null) return 0.0;
				} catch (Exception e) {return 0.0;}
				return o.getDimensions();
			}
			default: {
				machine.error(R.string.ERR_TYPEMISMATCHOBJECTNOTSUPPORTED);
				return 0.0;
			}
			}
		} else {
			machine.expect(41);
			return ob.getDimensions();
		}
	}
}
