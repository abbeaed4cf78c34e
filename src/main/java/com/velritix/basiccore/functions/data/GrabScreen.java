/*
 * Captures a region of the graphics view as a new bitmap value and fails unless the graphics view
 * reports that it is ready. Empty parentheses capture from the origin to the scaled maximum x and
 * y; otherwise four numbers give left, top, right and bottom.
 */
package com.velritix.basiccore.functions.data;

import android.graphics.Bitmap;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

public class GrabScreen extends DataFunction {

	public GrabScreen(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		double left, top, right, bottom;

		if (!GraphicsView.isReady()) {
			machine.setError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
			return null;
		}
		

		// The defaults are set before parsing, so empty parentheses keep the full scaled extent.
		left = 0.0d;
		top = 0.0d;
		right =  GraphicsView.getScaledMaxX();
		bottom = GraphicsView.getScaledMaxY();
		
		// Token codes: 40 '(', 41 ')', 44 ','
		machine.expect(40);

		if (machine.peek() == 41) {
			machine.expect(41);
		} else {
			// Unlike the crop function, no comma comes before the first coordinate.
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

		Bitmap bitmap = GraphicsView.captureRegion((float) left, (float) top, (float) right, (float) bottom);		

		if ( bitmap == null) {
			machine.setError(R.string.ERR_ERRORCREATINGBITMAP);
			return null;
		}
		
		// value type 2 is a bitmap
		return new ObjectValue(2, bitmap, machine);
	}

}
