/*
 * Wraps a 32-byte native-order buffer holding one quad's four corners as float x,y pairs. The
 * buffer is heap-allocated on SDK 3 and direct otherwise.
 */
package com.velritix.basiccore.sprite;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/********
 * Description: Used as draw buffers
 * *******/
public class QuadBuffer2 {
		public ByteBuffer vertices;

		public QuadBuffer2(int left, int top, int right, int bottom) {
			if(Build.VERSION.SDK_INT == 3){ //Android 1.5(cupcake) work around
				vertices = ByteBuffer.allocate(4*2*4);  // 4 vertices * 2 floats each * 4 bytes
			}else{
				vertices = ByteBuffer.allocateDirect(4 * 2 * 4);// 4 vertices * 2 floats each * 4 bytes
			}
			vertices.order(ByteOrder.nativeOrder());
			setQuad(left,top,right,bottom);
		}

		/**
		 * Writes corners in triangle-strip order, e.g. (0,0,64,32) gives 0,0 64,0 0,32 64,32;
		 * rewinding to 0 lets the reader start at the first float.
		 */
		public void setQuad(int x0, int y0, int x1, int y1) {
			vertices.position(0);
	
	        vertices.putFloat(x0); vertices.putFloat(y0);
			vertices.putFloat(x1); vertices.putFloat(y0);
			
	        vertices.putFloat(x0); vertices.putFloat(y1);   
			vertices.putFloat(x1); vertices.putFloat(y1);
			
			vertices.position(0);
		}
}
