/*
 * Calls a program routine held in an IntegerVariable with a background and its index, then
 * refreshes the screen or stops on error.
 */
package com.velritix.basiccore;

import com.velritix.basiccore.GameEngine.Backgrounds.Background;

/**
 * Runs a program callback with a background and its index as the two arguments.
 */
class BackgroundLoader implements Runnable {

	private final IntegerVariable variable;
	private final int index;
	private final Background background;
	final Run activity;

	BackgroundLoader(Run run, Background background, IntegerVariable variable, int index) {
		this.activity = run;
		this.background = background;
		this.variable = variable;
		this.index = index;
	}

	public void run() {
		// Returns silently unless the engine runs, arrayVariables exists, both inputs are non-null
		// and frameCount is set.
		if ((!this.activity.isEngineRunning()) || (Run.arrayVariables == null) || (this.background == null) || (this.variable == null) || (!Run.frameCount)) {
			return;
		}
		ProgramState state;
		try {
			// A new state is built for each call; running out of memory records an error instead
			// of ending the worker.
			state = Run.arrayVariables.createState();
		} catch (OutOfMemoryError e) {
			Run.setError(R.string.ERR_OUTOFMEMORY);
			return;
		}
		// The routine's Position chain must hold exactly two entries of kind 1003. The first gets
		// the background wrapped in a Node, the second the index as a number; a missing entry,
		// another kind or a third entry returns without calling.
		Position position = this.variable.isConstant();
		if ((position == null) || (position.onReset() != 1003)) {
			return;
		}
		state.setVariable(position.getY(), new Node(18, this.background));
		position = position.getChild();
		if ((position == null) || (position.onReset() != 1003)) {
			return;
		}
		state.setVariable(position.getY(), new DoubleValue(false, this.index));
		if (position.getChild() != null) {
			return;
		}
		// The routine runs here with the filled state.
		this.activity.drawBackgroundOnBitmap(state, this.variable.clear(), 1003);
		// fileHandles is reset to null after every call, before the error check.
		Run.fileHandles = null;
		// An error raised by the routine stops the program instead of refreshing the screen.
		if (Run.hasError()) {
			this.activity.stopProgramDueToError(Run.errorCode, Run.pendingLine, Run.errorMessage);
			this.activity.stopProgram();
			return;
		}
        this.activity.refreshScreen();
	}
}
