package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

// TakePhoto filename$ (the camera app) and PlayYouTube id$: the program goes on when the app returns
public class IntentCommand extends Opcode {
	private final boolean photo;

	public IntentCommand(Interpreter parent, boolean photo) {
		super(parent);
		this.photo = photo;
	}

	@Override
	public int getFlags() {
		String text = machine.readString();
		if (machine.hasError())
			return -4;
		if (!photo)
			return machine.openYoutubeUrl(text) ? -3 : -2;
		if (!FileIO.isValidFileName(text)) {
			machine.setError(R.string.ERR_INVALIDFILENAME);
			return -4;
		}
		return machine.lookupCapture(FileIO.stripDoubleSlash(machine.getWorkingDirectory() + "/" + text));
	}
}
