package com.velritix.basiccore.builtins;

import android.util.SparseArray;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

public class ElementValue extends NumericFunction {
	public ElementValue(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		com.velritix.basiccore.engine.Operand op = machine.readOperand();

		if (op.isCollection()) {
			if (machine.peekToken() == 44) {
				// collection kinds: 8 list, 9 map, 10 queue, 11 sparse array, 12 stack
				switch (op.getCollectionType()) {
				case 8:
					machine.expect(44);
					int ofs = machine.evalInt();
					machine.expect(41);
					if (machine.hasError())
						return 0;
					ArrayList<com.velritix.basiccore.engine.value.Value> xa = (ArrayList<com.velritix.basiccore.engine.value.Value>) op.getCollection();
					if (ofs >= 0 && ofs < xa.size()) {
						com.velritix.basiccore.engine.value.Value r = xa.get(ofs);
						if (r == null) {
							return 0;
						}
						return machine.variables.convertVariableType(r.getValue());
					}
					machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
					return 0;

				case 9:
					machine.expect(44);
					String key = machine.evalString();
					machine.expect(41);
					if (machine.hasError())
						return 0;
					if (key.length() < 1) {
						machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
						return 0;
					}
					HashMap<String, com.velritix.basiccore.engine.value.Value> dict = (HashMap<String, com.velritix.basiccore.engine.value.Value>) op.getCollection();
					com.velritix.basiccore.engine.value.Value r = dict.get(key);
					if (r == null) {
						return 0;
					}
					return machine.variables.convertVariableType(r.getValue());

				case 10:
					machine.expect(41);
					if (machine.hasError())
						return 0;
					try {
						LinkedList<com.velritix.basiccore.engine.value.Value> que = (LinkedList<com.velritix.basiccore.engine.value.Value>) op.getCollection();
						r = que.peek();
						if (r == null) {
							return 0;
						}
					} catch (Exception e) {
						return 0;
					}
					return machine.variables.convertVariableType(r.getValue());

				case 11:
					machine.expect(44);
					ofs = machine.evalInt();
					machine.expect(41);
					if (machine.hasError())
						return 0;
					if (ofs < 0) {
						machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
						return -4;
					}
					SparseArray<com.velritix.basiccore.engine.value.Value> xl = (SparseArray<com.velritix.basiccore.engine.value.Value>) op.getCollection();
					r = xl.get(ofs);
					if (r == null) {
						return 0;
					}
					return machine.variables.convertVariableType(r.getValue());

				case 12:
					machine.expect(41);
					if (machine.hasError())
						return 0;
					try {
						Stack<com.velritix.basiccore.engine.value.Value> stack = (Stack<com.velritix.basiccore.engine.value.Value>) op.getCollection();
						r = stack.peek();
						if (r == null) {
							return 0;
						}
					} catch (Exception e) {
						return 0;
					}
					return machine.variables.convertVariableType(r.getValue());

				default:
					machine.error(R.string.ERR_TYPEMISMATCHOBJECTNOTSUPPORTED);
					break;
				}
			}
		}

		machine.expect(41);
		return machine.variables.convertVariableType(op.getValue());
	}
}
