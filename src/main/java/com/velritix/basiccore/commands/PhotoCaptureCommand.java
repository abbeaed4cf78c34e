/*
 * Parses a photo statement: a required file name, then optional flash mode, quality and delay
 * arguments. Each optional argument is allowed only after the one before it, and each is validated
 * and turned into a string for takePhoto.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class PhotoCaptureCommand extends Opcode {

	public PhotoCaptureCommand (Interpreter parent) {
		super(parent);
	}


	@Override
	public int getFlags() {
		String filename = machine.evalString ();
		// The bare name is validated before the working directory is prefixed.
		if (!FileIO.isValidFileName (filename)) {
			machine.setError (R.string.ERR_INVALIDFILENAME);
			return -4;
		}
		filename = FileIO.stripDoubleSlash(machine.getWorkingDirectory() + "/" + filename);

		String flash = "AUTO";
		if (machine.peekToken() == ',') {
			machine.expect (',');
			// Flash codes map 0 to AUTO, 1 to ON and 2 to OFF; omitting the argument also gives
			// AUTO.
			switch (machine.evalInteger()) {
			case 0:
				flash = "AUTO";
				break;
			case 1:
				flash = "ON";
				break;
			case 2:
				flash = "OFF";
				break;
			default:
				machine.setError (R.string.ERR_INVALIDFLASHMODE);
				return -4;
			}
		}

		String quality = "100";
		if (machine.peekToken() == ',') {
			machine.expect (',');
			int q = machine.evalInteger ();
			// Quality is accepted from 1 to 100 and defaults to 100.
			if (q < 1  ||  q > 100) {
				machine.setError (R.string.ERR_INVALIDPHOTOQUALITY);
				return -4;
			}
			quality = Integer.toString(q);
		}

		String delay = "2000";
		if (machine.peekToken() == ',') {
			machine.expect (',');
			int d = machine.evalInteger ();
			// Delay has only a lower bound of 25; it defaults to 2000.
			if (d < 25) {
				machine.setError (R.string.ERR_INVALIDPHOTODELAY);
				return -4;
			}
			delay = Integer.toString(d);
		}

		if (!machine.hasError()) return machine.takePhoto(filename, flash, quality, delay);
		return -2;
	}
}
