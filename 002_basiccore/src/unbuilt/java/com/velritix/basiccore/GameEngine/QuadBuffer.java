/*
 * Holds a native-order buffer of four 2D float corners for drawing a quad, filled by setQuad at
 * construction and rewritable later.
 */
package com.velritix.basiccore.GameEngine;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class QuadBuffer
{
	public ByteBuffer buffer;

	public QuadBuffer(int x, int y, int w, int h)
	{
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE)
		{
	         buffer = ByteBuffer.allocate(32);
		}
		else
		   buffer = ByteBuffer.allocateDirect(32);
		buffer.order(ByteOrder.nativeOrder());
		
		setQuad(x, y, w, h);
	}
	
	public void setQuad(int x, int y, int w, int h)
	{
		// w and h are written as the far x and y coordinates, not as sizes, giving the corners
		// (x,y), (w,y), (x,h), (w,h); the position is rewound for GL.
		buffer.position(0);
		buffer.putFloat(x);
		buffer.putFloat(y);
		buffer.putFloat(w);
		buffer.putFloat(y);
		buffer.putFloat(x);
		buffer.putFloat(h);
		buffer.putFloat(w);
		buffer.putFloat(h);
		buffer.position(0);	
	}

}
