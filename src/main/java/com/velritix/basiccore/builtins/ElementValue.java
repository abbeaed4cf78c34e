/*
 * Reads one operand and returns a numeric opcode. If the operand is a collection object and token
 * 44 follows, one element is looked up and that element's opcode is returned. Otherwise the
 * operand's own opcode is returned. Each collection kind reads its own extra argument, checks
 * hasError, then casts op.asRaw() to its container type. Missing or null elements give 0 without
 * an error.
 */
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
		com.velritix.basiccore.data.Operand op = machine.readOperand();

		if (op.isObject()) {
			// Only a following token 44 selects element lookup; without it the code falls through
			// to the operand's own opcode.
			if (machine.peekToken() == 44) {
				// collection kinds: 8 list, 9 map, 10 queue, 11 sparse array, 12 stack
				switch (op.getDimensions()) {
				case 8:
					machine.expect(44);
					int ofs = machine.evalInt();
					machine.expect(41);
					if (machine.hasError())
						return 0;
					ArrayList<com.velritix.basiccore.data.value.Value> xa = (ArrayList<com.velritix.basiccore.data.value.Value>) op.asRaw();
					// Offsets are zero-based, so a list of size 3 accepts 0..2 and reports offset
					// 3 as an invalid index.
					if (ofs >= 0 && ofs < xa.size()) {
						com.velritix.basiccore.data.value.Value r = xa.get(ofs);
						if (r == null) {
							return 0;
						}
						return r.getOpcode();
					}
					machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
					return 0;

				case 9:
					machine.expect(44);
					String key = machine.evalString();
					machine.expect(41);
					if (machine.hasError())
						return 0;
					// An empty key is an error, while a non-empty key that is absent just returns
					// 0.
					if (key.length() < 1) {
						machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
						return 0;
					}
					HashMap<String, com.velritix.basiccore.data.value.Value> dict = (HashMap<String, com.velritix.basiccore.data.value.Value>) op.asRaw();
					com.velritix.basiccore.data.value.Value r = dict.get(key);
					if (r == null) {
						return 0;
					}
					return r.getOpcode();

				case 10:
					machine.expect(41);
					if (machine.hasError())
						return 0;
					try {
						LinkedList<com.velritix.basiccore.data.value.Value> que = (LinkedList<com.velritix.basiccore.data.value.Value>) op.asRaw();
						// LinkedList.peek reads the head without removing it and returns null on
						// an empty queue.
						r = que.peek();
						if (r == null) {
							return 0;
						}
					} catch (Exception e) {
						return 0;
					}
					return r.getOpcode();

				case 11:
					machine.expect(44);
					ofs = machine.evalInt();
					machine.expect(41);
					if (machine.hasError())
						return 0;
					// A negative offset reports an error and returns -4, not 0. A non-negative
					// offset with no entry returns 0.
					if (ofs < 0) {
						machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
						return -4;
					}
					SparseArray<com.velritix.basiccore.data.value.Value> xl = (SparseArray<com.velritix.basiccore.data.value.Value>) op.asRaw();
					r = xl.get(ofs);
					if (r == null) {
						return 0;
					}
					return r.getOpcode();

				case 12:
					machine.expect(41);
					if (machine.hasError())
						return 0;
					try {
						Stack<com.velritix.basiccore.data.value.Value> stack = (Stack<com.velritix.basiccore.data.value.Value>) op.asRaw();
						// Stack.peek throws on an empty stack, and the catch turns that into 0.
						r = stack.peek();
						if (r == null) {
							return 0;
						}
					} catch (Exception e) {
						return 0;
					}
					return r.getOpcode();

				default:
					// After the error is reported, control leaves the switch and reaches the
					// shared closing step.
					machine.error(R.string.ERR_TYPEMISMATCHOBJECTNOTSUPPORTED);
					break;
				}
			}
		}

		// Reached for non-objects, for objects with no token 44 next, and after the default error.
		machine.expect(41);
		return op.getOpcode();
	}
}
