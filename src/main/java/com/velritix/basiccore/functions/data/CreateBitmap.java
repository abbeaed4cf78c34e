/*
 * Reads a width and a height from the call and returns a new bitmap value of that size in 32-bit
 * ARGB format. An allocation exception or a null stored bitmap becomes a bitmap creation error and
 * a null result.
 */
package com.velritix.basiccore.functions.data;

import android.graphics.Bitmap;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

public class CreateBitmap extends DataFunction {

	public CreateBitmap(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {
		int width;
		int height;
		ObjectValue dstObj;
		
		// Token codes: 40 '(', 41 ')', 44 ','
		machine.expect(40);
		
		width = machine.readInt();
		
		machine.expect(44);
		
		height = machine.readInt();
		
		machine.expect(41);
		if (machine.hasError()) return null;
		
		// Bitmap.createBitmap rejects zero or negative sizes, so a call such as (0, 10) is refused
		// here with a size error instead.
		if((width<1) || (height<1)){
			machine.setError(R.string.ERR_INVALIDIMAGESIZE);
			return null;
		}
		
		// value type 2 is a bitmap
		dstObj = new ObjectValue(2, machine);
		
		
		try {
			dstObj.setValue(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
			 
		} catch (Exception e) {
			machine.setError(R.string.ERR_ERRORCREATINGBITMAP);
			return null;
		}
		
		if(dstObj.asRaw()==null){
			machine.setError(R.string.ERR_ERRORCREATINGBITMAP);
			return null;
		}

		
		return dstObj;
	}

}
