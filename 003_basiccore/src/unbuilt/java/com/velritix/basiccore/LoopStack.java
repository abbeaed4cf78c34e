/*
 * Holds the variable slots, the counted-loop frames and the saved jump positions for a running
 * program. Slots are addressed by index 1000 upward and may be shared with a parent. pushLoop
 * records a loop, and isFrameDone advances its variable each pass, popping the frame once the
 * limit is passed. describeLine and popJump keep a separate stack of line and column return
 * points.
 */
package com.velritix.basiccore;

import java.util.Stack;

public class LoopStack {

	private class Position {
		int line;
        int column;
	}

	private class LoopFrame {
		ArrayVariable variable;
		int target;
		double step;
		double limit;
	}
		
	private StringValue2 [] values = null;	
	private int size;

	private Stack <LoopFrame> loopEntries;
	private LoopFrame current;
	
	private Stack <Position> indexToString;

	private ArrayVariable frame;
	
	LoopStack (LoopStack parent, int limit) {
		this.size = limit;
		try {
			if (parent == null) {
				values = new StringValue2 [size];
			} else {
				// A child shares the parent's array, so writes made through either one are visible
				// to both.
				this.values = parent.values;
			}
			loopEntries = new Stack <LoopFrame>();
			indexToString = new Stack <Position>(); 
		} catch (OutOfMemoryError e) {
			Run.reportErrorCode (R.string.ERR_OUTOFMEMORY);
		}
	}
	
	public void rebuildArrays () {
		values = null;
		loopEntries = null;
		indexToString = null;
	}
	
	public void setVariable (int index, StringValue2 value) {
		// Only indexes from 1000 to 1000+size-1 are valid; with size 10 that is 1000 to 1009.
		if (index<1000 || index>=1000+size) {
			return;
		}
		try {
			if (values!=null)
				values [index -1000] = value;
		} catch (Exception e) {
			return;
		}		
	}
	
	public StringValue2 getVariable (int index) {
		if (values == null) {
			return null;
		}
		if (index<1000 || index>=1000+size) {
			return null;
		}
		// If a shared parent array is shorter than size, the out-of-range read returns null
		// instead of throwing.
		try {
			return values [index -1000];
		} catch (Exception e) {
			return null;
		}		
	}
	
	public boolean pushLoop (ArrayVariable arrayVariable, int target, double step, double finalValue) {
		try {
			LoopFrame loopFrame = new LoopFrame ();
			loopFrame.variable = arrayVariable;
			loopFrame.target = target;
			loopFrame.step = step;
			loopFrame.limit = finalValue;
			loopEntries.push (loopFrame);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public void newFrame () {
		loopEntries.pop ();
	}

	public boolean isLoopEmpty () {
		if (loopEntries.size () > 0) {
			return false;
		}
		return true;
	}

	public boolean isCurrentVariable (StringValue2 value) {
		if (isLoopEmpty ()) {
			return false;
		}
		if (value == loopEntries.peek ().variable.getStorage()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns -4 with no loop, -2 when the loop has finished and its frame is popped, otherwise
	 * the target to jump back to. With step 1 and limit 3, a value of 2 becomes 3 and the loop
	 * continues, while 3 becomes 4 and the loop ends, so the limit is inclusive.
	 */
	public int isFrameDone () {
		if (isLoopEmpty ()) {
			return -4;
		}
		current = loopEntries.peek ();

		// increment by the step...
		frame = current.variable;
		frame.setDouble (Run.roundValue(frame.getDouble() + current.step));

		// if the value has passed the limit, we're done
		if (current.step < 0 && frame.getDouble() < current.limit) {
			newFrame ();
			return -2;
		}
		if (current.step > 0 && frame.getDouble() > current.limit) {
			newFrame ();
			return -2;
		}
		// continue looping
		return current.target;
	}

	public boolean isFrameEnded () {
		if (indexToString.size () > 0) {
			return false;
		}
		return true;	
	}

	/**
	 * Pushes a return position; peekJumpTarget and peekColumn report -4 once this stack is empty.
	 */
	public boolean describeLine (int target, int column) {
		try {
			Position position = new Position ();
			position.line = target;
            position.column = column;
			indexToString.push (position);
			return true;
		} catch (Exception e) {
		}
		return false;	
	}
	
	public void popJump () {
		if (!isFrameEnded ()) {
			indexToString.pop ();
		}
	}
	
	public int peekJumpTarget () {
		if (isFrameEnded ()) {
			return -4;
		} 
		return indexToString.peek ().line;
	}
	
	public int peekColumn () {
		if (isFrameEnded ()) {
			return -4;
		} 
		return indexToString.peek ().column;
	}
}
