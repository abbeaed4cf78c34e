/*
 * Builds a zip archive at a path relative to the interpreter's base path from a one-dimensional
 * array of names. The zipping runs on a worker thread, which reports any exception as a file error
 * and then calls finish.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.Zipper;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.StringArray;

public class ZipCreateCommand extends Opcode {
	public ZipCreateCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
		final String zipPath = FileIO.stripDoubleSlash(machine.basePath() + "/"
				+ machine.readString());
		machine.consume(',');
		final StringArray names = machine.readStringArray();

		if (names == null)
			return -4;

		// Only a count() of 1 passes, so multi-dimensional name arrays are rejected before the
		// thread starts.
		if (names.count() != 1) {
			machine.reportError(R.string.ERR_NOTONEDIMENSIONAL);
			return -4;
		}

		if (machine.hasError())
			return -4;
		final Interpreter interp = machine;

		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Zipper.zip(zipPath, interp.basePath(),
							names.asStringArray());

				} catch (Exception e) {
					interp.reportFileError(R.string.ERR_ZIPCREATEERROR,
							e.getMessage());
				}
				// finish runs after success and after failure alike, so the interpreter resumes
				// either way.
				interp.finish();
			}
		});

		t.start();
		// Execution resumes when the worker calls finish()
		return -3;
	}
}
