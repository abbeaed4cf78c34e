/*
 * Copies one element out of a collection object into a target variable. fetchItem is static and
 * takes a remove flag, so the same lookup can either read the element or take it out; getFlags
 * calls it with remove false. The object comes from peekValue(0) and the target from readVariable.
 * The dimension code picks how the raw collection is read: a list by index, a map by string key, a
 * sparse array by index, a stack's top or a queue's head. A missing element reports an error and
 * returns -4 before the target is changed.
 */
package com.velritix.basiccore.commands;

import android.util.SparseArray;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class FetchElementCommand extends Opcode {
	
	public FetchElementCommand(Interpreter machine) {
		super(machine);
	}
	
	@Override
	public int getFlags() {
		return fetchItem(false, machine);
	}
	
	static int fetchItem(boolean remove, Interpreter machine) {
		ObjectValue object = machine.peekValue(0);
		if(machine.hasError()) {
			return -4;
		}
		machine.expect(44);
		Variable target = machine.readVariable(true);
			
		Variable fetched;
		
		// The dimension code selects the raw collection type; any code not listed falls to default
		// and is rejected as unsupported.
		switch(object.getDimensions()) {
		
		case 8:
			machine.expect(44);
			ArrayList<Value> list = (ArrayList<Value>) object.asRaw();
			int index = machine.readInt();
			// The index must lie in [0, size), so for a list of 3 elements, index 3 is rejected.
			if(index < 0 || index >= list.size()) {
				machine.reportError(R.string.ERR_BAD_ARRAY_LIST_INDEX,
						'\u2045' + Integer.toString(index) + '\u2046' + '\u21D2' + object.toString());
				return -4;
			}
			if(machine.hasError()) {
				return -4;
			}
			fetched = new Variable(list.get(index), machine);
			if(remove) {
				list.remove(index);
			}
			break;
			
		case 9:
			machine.expect(44);
			HashMap<String, Value> map = (HashMap<String, Value>) object.asRaw();
			String key = machine.readString();
			if(machine.hasError()) {
				return -4;
			}
			// An empty key is refused before the map is searched.
			if(key.length()<1) {
				machine.reportError(R.string.ERR_NULL_HASH_KEY);
				return -4;
			}
			fetched = new Variable(map.get(key), machine);
			// A null reference for the fetched value is reported as a bad key, and the map is left
			// unchanged.
			if(fetched.asVariableRef() == null) {
				machine.reportError(R.string.ERR_BAD_HASH_KEY,
						'\u2045' + key + '\u2046' + '\u21D2' + object.toString());
				return -4;
			}
			if(remove) {
				map.remove(key);
			}
			break;
			
		case 11:
			machine.expect(44);
			SparseArray<Value> array = (SparseArray<Value>) object.asRaw();
			int arrayIndex = machine.readInt();
			// Only negative indexes are rejected here; a non-negative index with no entry is
			// caught by the null check below.
			if(arrayIndex < 0) {
				machine.reportError(R.string.ERR_INVALID_ARRAY_INDEX,
						'\u2045' + Integer.toString(arrayIndex) + '\u2046' + '\u21D2' + object.toString());
				return -4;
			}
			if(machine.hasError()) {
				return -4;
			}
			fetched = new Variable(array.get(arrayIndex), machine);	
			if(fetched.asVariableRef() == null) {
				machine.reportError(R.string.ERR_SPARSE_ARRAY_BAD_INDEX,
						'\u2045' + Integer.toString(arrayIndex) + '\u2046' + '\u21D2' + object.toString());
				return -4;
			}
			if(remove) {
				array.delete(arrayIndex);
			}
			break;
			
		case 12:
			// Stack.pop and Stack.peek throw EmptyStackException on an empty stack, and the catch
			// turns that into a stack error report.
			try {
				Stack<Value> stack = (Stack<Value>) object.asRaw();
				if(remove) {
					fetched = new Variable(stack.pop(), machine);
				}
				else {
					fetched = new Variable(stack.peek(), machine);
				}
				if(fetched.asVariableRef() == null) {
					machine.reportError(R.string.ERR_EMPTY_STACK, object.toString());
					return -4;
				}
				break;
			}
			catch(Exception e) {
				machine.reportError(R.string.ERR_STACKERROR, e.getLocalizedMessage());
				return -4;
			}
			
		case 10:
			// Queue.remove throws NoSuchElementException on an empty queue while peek returns
			// null, so an empty queue reaches the catch or the null check depending on remove.
			try {
				Queue<Value> queue = (LinkedList<Value>) object.asRaw();
				if(remove) {
					fetched = new Variable(queue.remove(), machine);
				}
				else {
					fetched = new Variable(queue.peek(), machine);
				}
				if(fetched.asVariableRef() == null) {
					machine.reportError(R.string.ERR_QUEUE_EMPTY);
					return -4;
				}	
				break;
			}
			catch(Exception e) {
				machine.reportError(R.string.ERR_QUEUE_ERROR, e.getLocalizedMessage());
				return -4;
			}
			
		default:
			machine.reportError(R.string.ERR_TYPEMISMATCHOBJECTNOTSUPPORTED,
					machine.opcodes.foundOperon(object));
			return -4;
		}
		if(fetched.isArray()) {
			fetched.skip();
		}
		
		// Compares the opcodes of default values for both types. On a mismatch the target is first
		// given a fresh value of the fetched type: an array built with the target's own dims if
		// the target is an array. withOperand then copies the element in.
		if(Value.createDefault(target.getOpcode(), 0, machine).getOpcode() != Value.createDefault(fetched.getOpcode(), 0, machine).getOpcode()) {
			if(target.isArray()) {
				target.assign(Value.createArray(fetched.getOpcode(), fetched.getDimensions(), target.getDims(), machine));
			}
			else {
				target.assign(Value.createDefault(fetched.getOpcode(), fetched.getDimensions(), machine));
			}
		}
		target.withOperand(fetched);
		return -2;
	}
}
