package com.velritix.basiccore.Utility;

import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.data.value.Value;

import java.util.ArrayList;

/**
 * A frame of the variables that are not global: one for the main program and
 * one for each running call of a sub, which gets its parameters from its caller.
 * Slot i holds the value of the variable with value-table index i in this frame.
 */
public class VariableMap {
    public final Value[] slots;
    private final VariableMap parent;
    private final Interpreter machine;
    private final int depth;
    private final ArrayList<Value[]> savedStates = new ArrayList<Value[]>();

    public VariableMap(VariableMap parent, int size, Interpreter machine) {
        this.parent = parent;
        this.machine = machine;
        this.slots = new Value[Math.max(size, 0)];
        this.depth = (parent == null) ? 0 : parent.depth + 1;
    }

    // Returns the value of the slot, null when the variable has none in this frame
    public Value get(int index) {
        return (index >= 0 && index < slots.length) ? slots[index] : null;
    }

    // Stores a value owned by this frame
    public void set(int index, Value value) {
        if (index < 0 || index >= slots.length) return;
        slots[index] = value;
        if (value != null) {
            value.globalSlot = index;
            value.location = this;
        }
    }

    // Stores a parameter: the caller's value itself for a reference, else its copy
    public void put(int index, Value value) {
        if (index < 0 || index >= slots.length) return;
        slots[index] = value;
        if (value != null && value.location == null) value.location = this;
        if (value != null) value.localRef = this;
    }

    // Makes the slot refer to the variable of the target operand
    public void setReference(Operand target, int index, int type, Operand expr, Operand set) {
        Value value = (Value) target.asVariableRef();
        if (value == null) value = Value.create(type, machine);
        put(index, value);
    }

    // Makes slot first refer to the value of slot second
    public void bindSlot(int first, int second) {
        put(first, get(second));
    }

    public void saveState() { savedStates.add(slots.clone()); }

    public void restoreState() {
        if (savedStates.isEmpty()) return;
        Value[] saved = savedStates.remove(savedStates.size() - 1);
        System.arraycopy(saved, 0, slots, 0, slots.length);
    }

    public int stateDepth() { return savedStates.size(); }

    public boolean isRoot() { return parent == null; }

    // Leaves this frame: returns the caller's frame
    public VariableMap pop() { return (parent == null) ? this : parent; }

    public int getSize() {
        int count = 0;
        for (Value value : slots) if (value != null) count++;
        return count;
    }

    public int getCapacity() { return slots.length; }
    public boolean isOpen() { return parent != null; }
    public int getDepth() { return depth; }
    public int getMark() { return savedStates.size(); }
}
