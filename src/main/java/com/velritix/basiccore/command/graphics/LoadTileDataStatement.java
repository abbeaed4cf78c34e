/*
 * Starts a frame-list animation on a fetched object from an array converted to integers. After the
 * object and the array it reads a starting frame, then optionally a speed and a repeat count. It
 * calls startFrameListRepeat when a speed is given and startFrameList otherwise.
 */
package com.velritix.basiccore.command.graphics;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.value.RealArray;

public class LoadTileDataStatement extends Opcode {

	public LoadTileDataStatement(Interpreter intr) {
		super(intr);
	}

	@Override
	public int getFlags() {
		Placeholder sprite = (Placeholder) interpreter.fetchObject(15);
		interpreter.expectToken(44);
		RealArray ra = interpreter.parseArray();
		// Returns before asIntArray, so a failed array parse is never converted.
		if (interpreter.hasError())
			return -4;
		int[] data = ra.asIntArray();
		// A null result from the conversion is reported as out of memory.
		if (data == null) {
			interpreter.reportError(R.string.ERR_OUTOFMEMORY);
			return -4;
		}
		interpreter.expectToken(44);
		int frame = interpreter.parseInt();
		if (interpreter.peekToken() == 44) {
			interpreter.expectToken(44);
			int speed = interpreter.parseInt();
			// Without an explicit repeat, the last array element is used, so data {3,4,5,2} gives
			// a repeat of 2.
			int repeat = data[data.length - 1];
			if (interpreter.peekToken() == 44) {
				interpreter.expectToken(44);
				repeat = interpreter.parseInt();
			}
			if (!interpreter.hasError())
				sprite.startFrameListRepeat(data, frame, speed, repeat);
		} else if (!interpreter.hasError())
			sprite.startFrameList(data, frame);
		return -2;
	}
}
