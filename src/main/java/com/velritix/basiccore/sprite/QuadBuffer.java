/*
 * Builds a 32-byte buffer of four two-float corners spanning (x2, y2) to (x3, y3), in
 * triangle-strip order (x2,y2), (x3,y2), (x2,y3), (x3,y3), rewound to position 0 for GL.
 */
package com.velritix.basiccore.sprite;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class QuadBuffer {		
	public ByteBuffer buffer;
	
	public QuadBuffer(int x2, int y2, int x3, int y3) {
		super();
		buffer = Build.VERSION.SDK_INT == 3?ByteBuffer.allocate(32):ByteBuffer.allocateDirect(32);
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		buffer.putFloat(x2);
		buffer.putFloat(y2);
		buffer.putFloat(x3);
		buffer.putFloat(y2);
		buffer.putFloat(x2);
		buffer.putFloat(y3);
		buffer.putFloat(x3);
		buffer.putFloat(y3);
		buffer.position(0);
	}
}
