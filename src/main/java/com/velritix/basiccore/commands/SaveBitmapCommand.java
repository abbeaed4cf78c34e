/*
 * Writes a bitmap object to a PNG or JPEG file under the current directory.
 */
package com.velritix.basiccore.commands;

import android.graphics.Bitmap;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SaveBitmapCommand extends Opcode {
	public SaveBitmapCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {
		String fileName;
		Bitmap bitMap;

		// 2 selects a bitmap object
		bitMap = (Bitmap) machine.evalObject(2);

		machine.expect(',');

		fileName = machine.evalString();
		// The name is joined to the current directory and the result is passed through
		// stripDoubleSlash before it is used.
		fileName = FileIO.stripDoubleSlash(machine.getCurrentDir() + "/" + fileName);

		if (!machine.hasError()) {
			String fileExt = FileIO.getExtension(fileName);
			// The extension is compared without regard to case, so "shot.JPG" is accepted and
			// saved as JPEG.
			if (!fileExt.equalsIgnoreCase("PNG") && !fileExt.equalsIgnoreCase("JPG") && !fileExt.equalsIgnoreCase("JPEG")) {
				machine.setError(R.string.ERR_INVALIDBITMAPFILETYPE);
				return -4;
			}
			File file;
			file = new File(fileName);
			try {
				OutputStream fOut = new FileOutputStream(file);
				// Both formats are written at quality 100.
				if (fileExt.equalsIgnoreCase("PNG"))
					bitMap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				else if (fileExt.equalsIgnoreCase("JPG") || fileExt.equalsIgnoreCase("JPEG"))
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				else {
					machine.setError(R.string.ERR_INVALIDBITMAPFILETYPE);
					fOut.flush();
					fOut.close();
					return -4;
				}
				fOut.flush();
				fOut.close();
				return -2;
			} catch (Exception e) {
				// Any exception raised while opening, compressing or closing the file is reported
				// with its message as ERR_ERRORSAVINGBITMAP.
				machine.setErrorDetail(R.string.ERR_ERRORSAVINGBITMAP, e.getMessage());
				return -4;
			}
		}

		// This point is reached only when an earlier evaluation has already set an error.
		return -4;
	}

}
