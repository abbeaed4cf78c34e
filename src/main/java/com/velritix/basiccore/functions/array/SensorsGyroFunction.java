/*
 * Takes an empty argument list and returns a three-element array of the first three values from
 * the interpreter's gyroscope() reading.
 */
package com.velritix.basiccore.functions.array;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.RealArray;

public class SensorsGyroFunction extends ArrayFunction {
	public SensorsGyroFunction(Interpreter m) {
		super(m);
	}

	@Override
	public RealArray asObject() {
		machine.expect(40);
		machine.expect(41);
		// An inactive sensor only records ERR_SENSORSNOTON; the array is still filled and
		// returned.
		if (!machine.sensors().isActive()) machine.error(R.string.ERR_SENSORSNOTON);
		int[] dims = new int[1];
		dims[0] = 3;
		RealArray r = new RealArray(false, dims, machine);
		// gyroscope() is called again for each element.
		r.setDoubleAt(0, machine.sensors().gyroscope()[0]);
		r.setDoubleAt(1, machine.sensors().gyroscope()[1]);
		r.setDoubleAt(2, machine.sensors().gyroscope()[2]);
		return r;
	}

}
