/*
 * Reads one object argument with readObject(2), casts it to an Android Bitmap and returns its
 * height in pixels, or 0 after any error.
 */
package com.velritix.basiccore.builtins;

import android.graphics.Bitmap;

import com.velritix.basiccore.Utility.Interpreter;

public class BitmapHeight extends NumericFunction {
	public BitmapHeight(Interpreter bc) {super(bc);}
	@Override
	public double evaluate() {
		machine.expect(40);
		Bitmap b = (Bitmap) machine.readObject(2);
		machine.expect(41);
		if (machine.hasError()) return 0;
		return b.getHeight();
	}
}
