/*
 * Reads a Bitmap, x and y, fetches that pixel and returns its red, green, blue and alpha channels
 * as integers from 0 to 255.
 */
package com.velritix.basiccore.functions.array;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class BitmapPixelRawFunction extends ArrayFunction {
	public BitmapPixelRawFunction(Interpreter m) {
		super(m);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		Bitmap bitmap = (Bitmap) machine.evalObject(2);
		machine.expect(44);
		double x = machine.evalDouble();
		machine.expect(44);
		double y = machine.evalDouble();
		machine.expect(41);
		int[] dims = new int[1];
		dims[0] = 4;
		// The array is created even if an error is set, and is then returned without its channels
		// being set.
		RealArray r = new RealArray(false, dims, machine);
		if (!machine.hasError()) {
			int c = 0;
			try {
				// Coordinates are truncated to int; any exception from getPixel, such as
				// coordinates outside the bitmap, leaves c at 0 so all four channels are 0.
				c = bitmap.getPixel((int) x, (int) y);
			} catch (Exception e) {
			}
			;
			r.setIntAt(0, Color.red(c));
			r.setIntAt(1, Color.green(c));
			r.setIntAt(2, Color.blue(c));
			r.setIntAt(3, Color.alpha(c));
		}
		return r;
	}

}
