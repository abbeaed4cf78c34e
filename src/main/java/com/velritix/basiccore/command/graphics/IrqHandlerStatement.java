/*
 * Attaches or clears a handler on a fetched Sprite3 through setIrqHandler. After the engine check
 * it reads a fixed token, the sprite and another token. Token 212 then clears the handler with
 * null; anything else must parse as a sub variable, whose argument list is stored as the handler
 * once its parameters pass validation.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Sprite3;
import com.velritix.basiccore.value.ArgumentList;
import com.velritix.basiccore.value.ParamNode;
import com.velritix.basiccore.value.Variable;

public class IrqHandlerStatement extends Opcode {

	public IrqHandlerStatement(Interpreter intr) {
		super(intr);
	}

	// The sub is given as a value: the compiler passes it as an argument list, not as a call
	@Override
	public boolean isSetHandler() {
		return true;
	}

	@Override
	public int getFlags() {
		if (!interpreter.isEngineRunning()) {
			interpreter.reportError(R.string.ERR_GEN_GAMEENGINENOTON);
			return -4;
		}
		interpreter.expectToken(10288);
		Sprite3 spr = (Sprite3) interpreter.fetchObject(17);
		interpreter.expectToken(44);
		// This is checked before peeking, so a failed fetch never reaches spr.
		if (interpreter.hasError())
			return -4;
		if (interpreter.peekToken() == 212) {
			interpreter.nextToken();
			spr.setIrqHandler(null);
			return -2;
		}
		Variable sub = interpreter.parseVariable(false);
		// A null variable returns -4 without any report from this method.
		if (sub == null)
			return -4;
		if (interpreter.hasError())
			return -4;
		if (!sub.isSub()) {
			interpreter.reportError(R.string.ERR_EXPECTINGSUB);
			return -4;
		}
		// The sub's reference is cast to ArgumentList, and its parameter chain is walked below.
		ArgumentList args = (ArgumentList) sub.asVariableRef();
		// The handler must take exactly two parameters of kind 1003
		ParamNode p1 = args.getFirstParam();
		if (p1 == null || p1.getKind() != 1003) {
			interpreter.reportError(R.string.ERR_INVALIDIRQPARAMS);
			return -4;
		}
		ParamNode p2 = p1.getNext();
		if (p2 == null || p2.getKind() != 1003) {
			interpreter.reportError(R.string.ERR_INVALIDIRQPARAMS);
			return -4;
		}
		// A third parameter is rejected, so a sub with two kind-1003 parameters passes, while one
		// with three, or with a different kind in either position, fails.
		if (p2.getNext() != null) {
			interpreter.reportError(R.string.ERR_INVALIDIRQPARAMS);
			return -4;
		}
		spr.setIrqHandler(args);
		return -2;
	}
}
