/*
 * Reads x and y, samples the graphics view pixel there and returns red, green, blue and alpha,
 * each scaled to 0 to 100 by dividing by 2.55.
 */
package com.velritix.basiccore.functions.array;

import android.graphics.Color;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class ScreenPixelColorFunction extends ArrayFunction {

	public ScreenPixelColorFunction(Interpreter m) {
		super(m);
	}

	@Override
	public RealArray asObject() {
		// This check comes before any token is consumed, so outside graphics mode nothing is
		// parsed, ERR_NOT_IN_GRAPHICS_MODE is reported and null is returned.
		if (!GraphicsView.isReady()) {
			machine.error(R.string.ERR_NOT_IN_GRAPHICS_MODE);
			return null;
		}
		// Token 40009 must come before token 40.
		machine.expect(40009);
		machine.expect(40);
		double x = machine.evalDouble();
		machine.expect(44);
		double y = machine.evalDouble();
		machine.expect(41);
		int[] dims = new int[1];
		dims[0] = 4;
		RealArray r = new RealArray(false, dims, machine);
		if (!machine.hasError()) {
			int c = GraphicsView.getPixel((float) x, (float) y);
			// Example: a channel of 255 gives 100, and 51 gives 20.
			r.setDoubleAt(0, (double) Color.red(c) / 2.55);
			r.setDoubleAt(1, (double) Color.green(c) / 2.55);
			r.setDoubleAt(2, (double) Color.blue(c) / 2.55);
			r.setDoubleAt(3, (double) Color.alpha(c) / 2.55);

		}
		return r;
	}

}
