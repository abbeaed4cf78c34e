/*
 * Stores a variable's value into a container object held by the interpreter. It reads the target
 * object, a token 44 and a source variable, and checks that only an end of statement or another
 * token 44 follows. It then dispatches on the object's dimension code: 8 is an ArrayList that is
 * written at an index or appended to, 9 is a HashMap keyed by a non-empty string, 10 is a
 * LinkedList and 12 a Stack that are appended to, and 11 is a SparseArray keyed by a non-negative
 * int. Each error path returns -4, and a completed store returns -2.
 */
package com.velritix.basiccore.commands;

import android.util.SparseArray;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

public class ArrayAssignCommand extends Opcode {

    public ArrayAssignCommand(Interpreter machine) {
        super(machine);
    }

    @Override
    public int getFlags() {
        ObjectValue arr = machine.lookupObject(0);
        // Skipping is tested after each read, so a skipped statement returns before any container
        // is changed.
        if (machine.isSkipping()) {
            return -4;
        }
        machine.expect(44);
        Variable value = machine.readVariable(true);
        // An uninitialized source variable ends the command with -4 without calling machine.error
        // here.
        if (!value.checkInitialized()) {
            return -4;
        }
        if (machine.isSkipping()) {
            return -4;
        }
        Operand op = machine.nextOperand();
        // The operand after the source must be end of statement or token 44; anything else is
        // reported with what the parser found.
        if (!(op.isEos() || op.getOpcode() == 44)) {
            machine.error(R.string.ERR_ONLYVARIABLESALLOWED, machine.parser.foundOpcode(machine.peek()));
            return -4;
        }
        // A variable that is both array and scalar is rebuilt as a new default Value with the same
        // opcode and dimensions, and the old contents are assigned into it, so the container
        // receives a separate value.
        if (value.isArray() && value.isScalar()) {
// Just copy the variable in this case
            value = new Variable((Value) Value.createDefault(value.getOpcode(), value.getDimensions(), machine).assignValue(value), machine);
        }
        int type = arr.getDimensions();
        switch (type) {
            case 8:
            {
                ArrayList<Value> list = (ArrayList<Value>) arr.asRaw();
                // With a following token 44, the list slot at the read index is replaced;
                // otherwise the value is appended. For a list of size 3, indexes 0 to 2 are
                // accepted and 3 is rejected, so set never grows the list.
                if (machine.peek() == 44) {
                    machine.expect(44);
                    int where = machine.readInt();
                    if (machine.isSkipping()) {
                        return -4;
                    }
                    if ((where >= 0) && (where < list.size())) {
                        list.set(where, (Value) value.resolveSelf());
                    } else {
                        machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
                        return -4;
                    }
                } else {
                    list.add((Value) value.resolveSelf());
                }
                break;
            }
            case 9:
            {
                HashMap<String, Value> map = (HashMap<String, Value>) arr.asRaw();
                machine.expect(44);
                String key = machine.readString();
                if (machine.isSkipping()) {
                    return -4;
                }
                // An empty key is rejected; any other key, including one already present,
                // overwrites the map entry.
                if (key.length() < 1) {
                    machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
                    return -4;
                }
                map.put(key, (Value) value.resolveSelf());
                break;
            }
            case 10:
            {// This can throw an exception;
                // Any exception from the cast or the add is reported with its message as a queue
                // error.
                try {
                    LinkedList<Value> q = (LinkedList<Value>) arr.asRaw();
                    q.add((Value) value.resolveSelf());
                } catch (Exception e) {
                    machine.error(R.string.ERR_QUEUE_ERROR, e.getMessage());
                    return -4;
                }
                break;
            }
            case 11:
            {
                SparseArray<Value> map = (SparseArray<Value>) arr.asRaw();
                machine.expect(44);
                int key = machine.readInt();
                if (machine.isSkipping()) {
                    return -4;
                }
                // Negative keys are rejected; non-negative keys may leave gaps, for example key
                // 1000 with nothing below it.
                if (key < 0) {
                    machine.error(R.string.ERR_INVALID_ARRAY_INDEX);
                    return -4;
                }
                map.put(key, (Value) value.resolveSelf());
                break;
            }
            case 12:
            {// This can throw an exception;
                // Any exception from the cast or the add is reported with its message as a stack
                // error.
                try {
                    Stack<Value> q = (Stack<Value>) arr.asRaw();
                    q.add((Value) value.resolveSelf());
                } catch (Exception e) {
                    machine.error(R.string.ERR_STACKERROR, e.getMessage());
                    return -4;
                }
                break;
            }
            // Any other dimension code is reported as an unsupported object type.
            default:
                machine.error(R.string.ERR_TYPEMISMATCHOBJECTNOTSUPPORTED);
                return -4;
        }
        return -2;

    }
}
