/*
 * Allocates a bitmap with the source's config and draws the chosen region of the source onto it
 * through a Canvas. The bounds are inclusive pixel coordinates, and they default to the whole
 * image when only the image is passed.
 */
package com.velritix.basiccore.functions.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

/** Returns a cropped copy of a bitmap: (image[,left,top,right,bottom])
 */
public class CropImage extends DataFunction {

	public CropImage(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		double left, top, right, bottom;
		Bitmap dstBitmap;

		// Token codes: 40 '(', 41 ')', 44 ','; value type 2 is a bitmap
		machine.expect(40);
		Bitmap bitmap = (Bitmap) machine.getArg(2);

		// This check must come before the defaults, because the defaults read the bitmap's size.
		if (machine.hasError())
			return null;

		left = 0.0d;
		top = 0.0d;
		right = bitmap.getWidth() - 1;
		bottom = bitmap.getHeight() - 1;

		if (machine.peek() == 41) {
			machine.expect(41);
		} else {
			machine.expect(44);
			left = machine.readDouble();
			machine.expect(44);
			top = machine.readDouble();
			machine.expect(44);
			right = machine.readDouble();
			machine.expect(44);
			bottom = machine.readDouble();
			machine.expect(41);
		}

		if (machine.hasError())
			return null;

		// Right and bottom are inclusive, so 1 is added: left 10 and right 19 give a width of 10.
		// The int casts truncate the doubles toward zero.
		Rect srcRect = new Rect((int) left, (int) top, (int) right + 1, (int) bottom + 1);

		if (srcRect.width() < 1 || srcRect.height() < 1) {
			machine.setError(R.string.ERR_ERRORCREATINGBITMAP);
			return null;
		}

		dstBitmap = null;
		try {
			dstBitmap = Bitmap.createBitmap(srcRect.width(), srcRect.height(),
					bitmap.getConfig());
		} catch (Exception e) {
			machine.setError(R.string.ERR_ERRORCREATINGBITMAP, e.getMessage());
			return null;

		}

		if (dstBitmap == null) {
			machine.setError(R.string.ERR_ERRORCREATINGBITMAP);
			return null;
		}

		Canvas canvas = new Canvas(dstBitmap);
		Rect dstRect = new Rect(0, 0, srcRect.width(), srcRect.height());
		// A null Paint draws with default settings, copying srcRect's pixels into the whole
		// destination at the same size.
		canvas.drawBitmap(bitmap, srcRect, dstRect, null);

		return new ObjectValue(2, dstBitmap, machine);
	}

}
