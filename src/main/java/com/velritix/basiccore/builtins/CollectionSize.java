/*
 * Returns the element count of one collection object, casting its raw value by its getDimensions
 * code: 8 ArrayList, 9 HashMap, 10 LinkedList, 11 SparseArray, 12 Stack. Any other code reports a
 * type mismatch and returns 0.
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

public class CollectionSize extends NumericFunction {
	public CollectionSize(Interpreter bc) {super(bc);}
	@Override public double evaluate() {
		machine.expect(40);
		ObjectValue ob = machine.readObjectValue(0);
		machine.expect(41);
		// The check sits before the switch, so a failed read never reaches ob.getDimensions.
		if (machine.hasError()) return 0;
		switch(ob.getDimensions()) {
		case 8: {
			ArrayList<Operand> listCol = (ArrayList<Operand>)ob.asRaw();
			return listCol.size();
		}
		case 9: {
			Map<String, Operand> map = (HashMap<String, Operand>)ob.asRaw();
			return map.size();
		}
		case 10: {
			LinkedList<Operand> queue = (LinkedList<Operand>)ob.asRaw();
			return queue.size();
		}
		case 11: {
			// SparseArray size counts stored keys, not the highest key plus one; keys 0 and 100
			// give 2.
			SparseArray<Operand> listCol = (SparseArray<Operand>)ob.asRaw();
			return listCol.size();
		}
		case 12: {
			Stack<Operand> stack = (Stack<Operand>)ob.asRaw();
			return stack.size();
		}
		default: {
			machine.error(R.string.ERR_TYPEMISMATCHOBJECTNOTSUPPORTED);
			return 0;
		}
		}
	}
}
