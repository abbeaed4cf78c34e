package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

// PauseVideo, ResumeVideo (PlayVideo is AudioLoopCommand, StopVideo StopAllAudioCommand, SetVideoPosition ResumeStatement)
public class VideoCommand extends Opcode {
	public static final int PAUSE = 0, RESUME = 1;
	private final int action;

	public VideoCommand(Interpreter parent, int action) {
		super(parent);
		this.action = action;
	}

	@Override
	public int getFlags() {
		if (action == PAUSE) {
			machine.pauseMedia();
		} else {
			machine.resumeMedia();
		}
		return -2;
	}
}
