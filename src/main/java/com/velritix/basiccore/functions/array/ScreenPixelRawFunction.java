/*
 * Reads x and y, samples the graphics view pixel there and returns red, green, blue and alpha as
 * integers from 0 to 255.
 */
package com.velritix.basiccore.functions.array;

import android.graphics.Color;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class ScreenPixelRawFunction extends ArrayFunction {

	public ScreenPixelRawFunction(Interpreter m) {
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
		// Token 40011 must come before token 40.
		machine.expect(40011);
		machine.expect(40);
		double x = machine.evalDouble();
		machine.expect(44);
		double y = machine.evalDouble();
		machine.expect(41);
		int[] dims = new int[1];
		dims[0] = 4;
		RealArray r = new RealArray(false, dims, machine);
		// When an error is set, the array is returned without its channels being set.
		if (!machine.hasError()) {
			int c = GraphicsView.getPixel((float) x, (float) y);
			r.setIntAt(0, Color.red(c));
			r.setIntAt(1, Color.green(c));
			r.setIntAt(2, Color.blue(c));
			r.setIntAt(3, Color.alpha(c));

		}
		return r;
	}

}
