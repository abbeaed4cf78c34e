package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

// PauseVideo, ResumeVideo, SetVideoPosition ms (PlayVideo is AudioLoopCommand, StopVideo StopAllAudioCommand)
public class VideoCommand extends Opcode {
	public static final int PAUSE = 0, RESUME = 1, SEEK = 2;
	private final int action;

	public VideoCommand(Interpreter parent, int action) {
		super(parent);
		this.action = action;
	}

	@Override
	public int getFlags() {
		if (action == SEEK) {
			int position = machine.readInt();
			if (!machine.hasError())
				machine.seekMedia(position);
		} else if (action == PAUSE) {
			machine.pauseMedia();
		} else {
			machine.resumeMedia();
		}
		return -2;
	}
}
