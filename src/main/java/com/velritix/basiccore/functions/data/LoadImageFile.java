/*
 * Decodes an image file, named relative to the interpreter's current directory, into a bitmap
 * value with BitmapFactory. Each failure sets an error and returns null.
 */
package com.velritix.basiccore.functions.data;

import android.graphics.BitmapFactory;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

public class LoadImageFile extends DataFunction {

	public LoadImageFile(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {

		// Token codes: 40 '(', 41 ')'
		machine.expect(40);
		
		// Joins the directory and the name with '/'; when the directory already ends in '/', the
		// path has '//' before stripDoubleSlash is applied.
		String fileName = FileIO.stripDoubleSlash(machine.getDirectory() + "/" + machine.readString());

		machine.expect(41);

		if (machine.hasError())
			return null;

		if (!FileIO.isFile(fileName)) {
			machine.setError(R.string.ERR_IMAGEFILENOTEXIST, fileName);
			return null;

		}
		
		// value type 2 is a bitmap
		ObjectValue dstObj = new ObjectValue(2, machine);
		
		try {
			dstObj.setValue(BitmapFactory.decodeFile(fileName));
			 
		} catch (Exception e) {
			machine.setError(R.string.ERR_INVALIDIMAGEFILE, fileName);
			return null;
		}catch (OutOfMemoryError e) {
			machine.setError(R.string.ERR_OUTOFMEMORY, fileName);
			return null;
		}
		
		if(dstObj.asRaw()==null){
			machine.setError(R.string.ERR_INVALIDIMAGEFILE, fileName);
			return null;
		}

		System.gc();
		
		return dstObj;
	}

}
