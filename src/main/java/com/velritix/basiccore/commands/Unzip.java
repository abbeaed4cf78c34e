/*
 * Extracts a zip file, named relative to the current directory, into the current directory or an
 * optional relative destination. The extraction runs on a background thread that resumes the
 * interpreter.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.Zipper;
import com.velritix.basiccore.command.Opcode;

public class Unzip extends Opcode {

	public Unzip(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		// Both paths are the current directory plus a slash plus the evaluated name, passed
		// through FileIO.stripDoubleSlash.
		final String source = FileIO.stripDoubleSlash(machine.getDirectory() + "/" + machine.evalString());
		String destination = machine.getDirectory();
		if (machine.peekToken() == 44) {
			machine.expect(44);
			destination = FileIO.stripDoubleSlash(machine.getDirectory() + "/" + machine.evalString());
		}
		final String dest = destination;
		// A syntax check returns before the file and directory checks, so missing paths are only
		// reported at run time.
		if (machine.isSyntaxCheck()) return -2;
		if (!FileIO.isFile(source)) {
			machine.error(R.string.ERR_ZIPNOEXIST);
			return -4;
		}
		if (!FileIO.isDirectory(dest)) {
			machine.error(R.string.ERR_ZIPBADPATH);
			return -4;
		}
		final Interpreter owner = machine;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Zipper.unzip(source, dest);
				} catch (Exception e) {
					owner.errorWithMessage(R.string.ERR_UNZIPERROR, e.getMessage());
				}
				owner.resume();
			}
		}).start();
		return -3;
	}
}
