package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

// TtsSetLanguage(language$), GetGpsStatus(), GetGpsTime(),
// GetVideoDuration(), GetVideoPosition()
public class DeviceFunction extends NumericFunction {
	public static final int TTS_LANGUAGE = 2, GPS_STATUS = 3, GPS_TIME = 4,
		VIDEO_DURATION = 5, VIDEO_POSITION = 6;
	private final int kind;

	public DeviceFunction(Interpreter m, int kind) {
		super(m);
		this.kind = kind;
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		String language = (kind == TTS_LANGUAGE) ? machine.readString() : null;
		machine.expect(41);
		if (machine.hasError())
			return 0;
		switch (kind) {
		case TTS_LANGUAGE: return machine.setTtsLanguage(language) ? 1 : 0;
		case GPS_STATUS: return machine.sensors().gpsStatus();
		case GPS_TIME: return machine.sensors().gpsTime();
		case VIDEO_DURATION: return machine.getMediaDuration();
		default: return machine.getMediaPosition();
		}
	}
}
