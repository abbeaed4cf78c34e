/*
 * Plots numeric arrays in graphics mode. The input is either two one-dimensional arrays of equal
 * length, passed as separate coordinate lists, or one two-dimensional array whose second dimension
 * is 2, passed as interleaved pairs. Any other shape reports an error and returns -4.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.RealArray;

public class GraphicsPutArray extends Opcode {
	
	public GraphicsPutArray(Interpreter machine) {
		super(machine);
	}
	
	@Override
	public int getFlags() {
		
		if(!GraphicsView.isReady()) {
			machine.reportError(R.string.ERR_NOT_IN_GRAPHICS_MODE);
			return -4;
		}
		
		RealArray array1 = machine.readArray();
		if(array1 == null) {
			return -4;
		}
		// count() is compared as the dimension count. A 1-D first array requires a second 1-D
		// array of the same length, such as 50 and 50.
		if(array1.count()==1) {
			machine.expect(44);
			RealArray array2 = machine.readArray();
			if(array2 == null) {
				return -4;
			}
			if(array2.count()!=1) {
				machine.reportError(R.string.ERR_INVALIDGRAPHVAR);
				return -4;
			}
			if (array1.sizeOf(0) != array2.sizeOf(0)) {
				machine.reportError(R.string.ERR_GRAPHARRAYSDIFFSIZE);
				return -4;
			}
			if(!machine.hasError()) {
				GraphicsView.plotLine(array1.asDoubleArray(), array2.asDoubleArray(), array1.sizeOf(0));
			}
		}
		else if(array1.count()==2) {
			// The second dimension must be exactly 2, so a [100][2] array is plotted as 100
			// points, with sizeOf(0) as the count.
			if(array1.sizeOf(1)!=2) {
				machine.reportError(R.string.ERR_INVALIDGRAPHARRAY);
				return -4;
			}
			if(!machine.hasError()) {
				GraphicsView.plotInterleaved(array1.asDoubleArray(), array1.sizeOf(0));
			}
		}
		else {
			machine.reportError(R.string.ERR_INVALIDGRAPHVAR);
			return -4;
		}
		return -2;
	}
}
