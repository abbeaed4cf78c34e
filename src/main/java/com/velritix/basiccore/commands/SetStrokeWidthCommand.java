/*
 * Sets the graphics view's stroke width from a numeric argument, refusing to run outside graphics
 * mode and rejecting negative widths.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetStrokeWidthCommand extends Opcode {

	public SetStrokeWidthCommand (Interpreter parent) {
		super(parent);
	}


	@Override
	public int getFlags() {
		// Checked before evalNumber, so a failing call leaves the argument unevaluated.
		if (!GraphicsView.isReady()) {
			machine.setError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
			return -4;
		}
		double strokeWidth = machine.evalNumber();
		// Zero passes this check; only values below zero are refused.
		if (strokeWidth < 0.0) {
			machine.setError(R.string.ERR_INVALIDCOLORVALUE);
			return -4;			
		}
		GraphicsView.setStrokeWidth((float)strokeWidth);
		return -2;
	}

}
