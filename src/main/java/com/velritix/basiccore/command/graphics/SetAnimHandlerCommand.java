/*
 * Binds or clears a sprite's action handler. It needs a running engine, then reads token 10267, a
 * kind-15 reference and token 44. Token 212 stores null as the handler; otherwise the next value
 * must be a sub with exactly two parameters of kind 1003, and its argument list becomes the
 * handler. Every failure returns -4 before setActionHandler is reached, so the old handler stays;
 * success returns -2.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.ArgumentList;
import com.velritix.basiccore.value.ParamNode;
import com.velritix.basiccore.value.Variable;
import com.velritix.basiccore.sprite.Placeholder;

public class SetAnimHandlerCommand extends Opcode {
	
	public SetAnimHandlerCommand(Interpreter parser) {
		super(parser);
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
		interpreter.expect(10267);
		Placeholder sprite = (Placeholder) interpreter.getReference(15);
		interpreter.expect(44);
		if (interpreter.hasError()) {
			return -4;
		}
		if (interpreter.peekToken() == 212) {
			interpreter.skipToken();
			sprite.setActionHandler(null);
		} else {
			// A null variable ends the command with -4, and no further error is reported at this
			// point.
			Variable var = interpreter.parseVariable(false);
			if (var == null) {
				return -4;
			}
			if (interpreter.hasError()) {
				return -4;
			}
			
			if (!var.isSub()) {
				interpreter.reportError(R.string.ERR_EXPECTINGSUB);
				return -4;
			}
			
			// the handler must take exactly two parameters of kind 1003
			ArgumentList args = (ArgumentList) var.asVariableRef();
			ParamNode first = args.getFirstParam();
			if (first == null || first.getKind() != 1003) {
				interpreter.reportError(R.string.ERR_INVALIDIRQPARAMS);
				return -4;
			}
			// The checks walk the list with getNext. A sub with one kind-1003 parameter fails
			// here, and one with three fails at the third-node check.
			ParamNode second = first.getNext();
			if (second == null || second.getKind() != 1003) {
				interpreter.reportError(R.string.ERR_INVALIDIRQPARAMS);
				return -4;
			}
			ParamNode third = second.getNext();
			if (third != null) {
				interpreter.reportError(R.string.ERR_INVALIDIRQPARAMS);
				return -4;
			}
			
			sprite.setActionHandler(args);
		}
		return -2;
	}

}
