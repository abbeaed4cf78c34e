/*
 * Keeps the interpreter's per-label item table plus two stacks: FOR frames, which nextForStep
 * advances and pops, and jump markers holding a target and a return line. Labels map to table
 * slots by subtracting 1000, and the peek and step methods answer -4 when their stack is empty.
 */
package com.velritix.basiccore;

import java.util.Stack;

public class ControlStack {

    private BasicError[] items = null;
    private int itemCount;

    private Stack forStack;
    private ForFrame currentFor;
    private ArrayVariable currentVariable;

    private Stack jumpStack;

    ControlStack(ControlStack copyFrom, int scriptItems) {
        itemCount = scriptItems;
        try {
            // Passing another ControlStack shares its item array by reference, so setItem on
            // either affects both, while the FOR and jump stacks always start empty.
            if (copyFrom == null)
                items = new BasicError[itemCount];
            else
                items = copyFrom.items;
            forStack = new Stack();
            jumpStack = new Stack();
        } catch (OutOfMemoryError ome) {
            // Running out of memory reports the error through Run and leaves the stacks unset.
            Run.setError(R.string.ERR_OUTOFMEMORY);
        }
    }

    public void clear() {
        // After clear, getItem returns null and setItem does nothing, but the FOR and jump methods
        // must not be called since their stacks are null.
        items = null;
        forStack = null;
        jumpStack = null;
    }

    public void setItem(int label, BasicError newItem) {
        int line;

        // Only labels 1000 to 999 + itemCount are accepted; with itemCount 5, label 1003 selects
        // slot 3 and 1005 is ignored.
        if (label < 1000 || label >= 1000 + itemCount)
            return;
        line = label - 1000;
        try {
            if (items != null) {
                items[line] = newItem;
            }
        } catch (Exception e) {
        }
    }

    public BasicError getItem(int label) {
        int line;

        if (items == null)
            return null;
        if (label < 1000 || label >= 1000 + itemCount)
            return null;
        line = label - 1000;
        try {
            return items[line];
        } catch (Exception e) {
        }
        return null;
    }

    public boolean pushFor(ArrayVariable ref, int line, double step, double limit) {
        ForFrame nextFrame;

        try {
            nextFrame = new ForFrame(this);
            nextFrame.line = ref;
            nextFrame.line2 = line;
            nextFrame.step = step;
            nextFrame.limit = limit;
            forStack.push(nextFrame);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void popFor() {
        // Stack.pop throws on an empty stack, so callers check isForEmpty first; popJump instead
        // checks for itself.
        forStack.pop();
    }

    public boolean isForEmpty() {
        if (forStack.size() > 0)
            return false;
        return true;
    }

    public boolean isForOwner(BasicError line) {
        if (isForEmpty())
            return false;
        // Compares by identity with whatever the top frame's variable returns from isFlagged.
        if (line == ((ForFrame) forStack.peek()).line.isFlagged())
            return true;
        return false;
    }

    // advances the innermost FOR loop; -2 when it has finished, -4 when there is none
    public int nextForStep() {
        if (isForEmpty())
            return -4;
        currentFor = (ForFrame) forStack.peek();
        currentVariable = currentFor.line;
        currentVariable.setDouble(Run.roundValue(currentVariable.getDouble() + currentFor.step));
        // A negative step ends the loop once the value drops below the limit, a positive step once
        // it rises above it, and a zero step never ends it; from 1 with step 2 and limit 4, the
        // first call stores 3 and returns line2, the second stores 5, pops and returns -2.
        if (0 > currentFor.step) {
            if (currentVariable.getDouble() < currentFor.limit) {
                popFor();
                return -2;
            }
        } else if (currentFor.step > 0) {
            if (currentVariable.getDouble() > currentFor.limit) {
                popFor();
                return -2;
            }
        }
        return currentFor.line2;
    }

    public boolean pushJump(int destinationLine, int nextLine) {
        JumpMarker nextMarker;

        try {
            nextMarker = new JumpMarker(this);
            nextMarker.targetLine = destinationLine;
            nextMarker.returnLine = nextLine;
            jumpStack.push(nextMarker);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public boolean isJumpStackEmpty() {
        if (jumpStack.size() > 0)
            return false;
        return true;
    }

    public void popJump() {
        if (!isJumpStackEmpty()) {
            jumpStack.pop();
        }
    }

    public int peekJumpTarget() {
        if (isJumpStackEmpty())
            return -4;
        return ((JumpMarker) jumpStack.peek()).targetLine;
    }

    public int peekJumpLine() {
        if (isJumpStackEmpty())
            return -4;
        return ((JumpMarker) jumpStack.peek()).returnLine;
    }
}
