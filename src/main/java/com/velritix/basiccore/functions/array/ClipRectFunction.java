/*
 * Takes an empty argument list and returns a four-element array of GraphicsView.bounds left, top,
 * right and bottom.
 */
package com.velritix.basiccore.functions.array;

import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class ClipRectFunction extends ArrayFunction {
	public ClipRectFunction(Interpreter m) {
		super(m);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		machine.expect(41);
		int[] dims = new int[1];
		dims[0] = 4;
		RealArray r = new RealArray(false, dims, machine);
		// When bounds is null, the new array is returned with none of its elements set.
		if (GraphicsView.bounds != null) {
			{
				r.setFloatAt(0, GraphicsView.bounds.left);
				r.setFloatAt(1, GraphicsView.bounds.top);
				r.setFloatAt(2, GraphicsView.bounds.right);
				r.setFloatAt(3, GraphicsView.bounds.bottom);
			}
		}
		return r;
	}

}
