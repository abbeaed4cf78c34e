/*
 * Captures the variable map, line, position and current opcode when constructed. When getFlags
 * runs, it pushes that map, hands the saved place and irq to setPosition, and picks its return
 * value from waitUntil.
 */
package com.velritix.basiccore.b.b.opcodes;

import android.os.SystemClock;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.VariableMap;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.OpcodeBase;

/**
 * Opcode that schedules a wait in the interpreter, optionally until a given uptime.
 */
public class WaitOp extends OpcodeBase {
	private VariableMap label;
	private Operand source;
	private int position;
	private int line;
	private boolean irq;
	/**
	 * A value of -1 means no wait, 0 means an immediate zero timeout, and a positive value is an
	 * absolute time on the SystemClock.uptimeMillis scale.
	 */
	private long waitUntil;
	
	public WaitOp(Interpreter interpreter) {
		super(interpreter);
		label = interpreter.getVariableMap();
		this.position = interpreter.getPosition();
		this.line = interpreter.getLine();
		this.source = interpreter.currentOpcode();
		this.irq = false;
		this.waitUntil = -1;
	}
	
	public WaitOp(Interpreter interpreter, boolean irq, long waitUntil) {
		super(interpreter);
		label = interpreter.getVariableMap();
		this.position = interpreter.getPosition();
		this.line = interpreter.getLine();
		this.source = interpreter.currentOpcode();
		this.irq = irq;
		this.waitUntil = waitUntil;
	}
	
	@Override
	public int getOpcode() {
		return 251;
	}

	@Override
	public boolean isEos() {
		return true;
	}

	@Override
	public boolean isReturnFrame() {
		return true;
	}
	
	@Override
	public int getFlags() {
		// push the label to the stack
		interpreter.push(label);

		// The saved location and irq are handed back to the interpreter before any timeout is set.
		interpreter.setPosition(line, position, source, irq);
		
		if (waitUntil==0) {
			interpreter.setWaitTimeout(0L);
			return -3;
		} else
		if (waitUntil>0) {
			// The stored uptime becomes a relative delay: waitUntil 10000 at uptime 9400 gives
			// 600. A time already past gives a negative delay, which is passed on as it is.
			interpreter.setWaitTimeout(waitUntil-SystemClock.uptimeMillis());
			return -3;
		};
		
		// Any negative waitUntil, including the default -1, sets no timeout and returns -1.
		return -1;
	}
	
	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		info.append(interpreter.syntax.translateOpcodeBrief(getOpcode()));
		info.append('\u2045'); info.append("L:"); info.append(Integer.toString(line));
		info.append(" P:"); info.append(Integer.toString(position));
			
		info.append(' ');
		info.append(waitUntil==-1 ? "" : "W:" + Long.toString(waitUntil)+' ');
		info.append(irq ? "IRQ " : "");

		if (label==null) info.append(interpreter.getString( R.string.NULL ));
		else info.append(label.toString());
		
		info.append("--"); info.append('\u203a');
		info.append(source.toString()); info.append('\u2046');
		return info.toString();
	}

	@Override
	public String toBriefString(boolean isLocalised) {
		StringBuilder info = new StringBuilder();
		info.append(interpreter.syntax.translateOpcodeBrief(getOpcode()));
		info.append('\u2045'); info.append(Integer.toString(line));
		info.append('\u2046');
		return info.toString();
	}
}
