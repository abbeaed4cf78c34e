/*
 * Returns the names of the sensors in the interpreter's sensor list as a string array, one per
 * sensor in list order. It takes an empty argument list. A null list yields a one-element array
 * with no elements set.
 */
package com.velritix.basiccore.function.array;

import android.hardware.Sensor;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.StringArray;

public class SensorNames extends ArrayFunction {
	public SensorNames(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		machine.expect(41);
		if (machine.hasFailed()) return null;
		if (machine.sensorState().sensorList()==null) {
			int[] dims = {1};
			return new StringArray(false,dims,machine);
		}
		// The list is fetched again from sensorState on each access, so it must not change while
		// the names are being copied.
		int senscount = machine.sensorState().sensorList().size();
		int[] dims = {senscount};
		StringArray snsa = new StringArray(false,dims,machine);
		for (int i = 0; i < senscount; i++) 
			snsa.setAt(i,((Sensor) machine.sensorState().sensorList().get(i)).getName()); 
		return snsa;
	}

}
