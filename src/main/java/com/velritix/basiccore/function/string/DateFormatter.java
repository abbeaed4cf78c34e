/*
 * Formats a millisecond timestamp with a SimpleDateFormat pattern given as the second argument.
 */
package com.velritix.basiccore.function.string;

import android.annotation.SuppressLint;

import com.velritix.basiccore.Utility.Interpreter;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class DateFormatter extends StringFunction {

	public DateFormatter(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		long time = machine.readLong();
		machine.expect(',');
		String format = machine.readString();
		machine.expect(')');
		return formatTimestamp(time, format);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatTimestamp(long time, String format) {
		SimpleDateFormat f;
		try {
			f = new SimpleDateFormat(format);
		} catch (IllegalArgumentException e) {
			return "Invalid Format";
		}
		// java.sql.Date extends java.util.Date, so the formatter prints it like any date, time
		// fields included.
		String s = f.format(new Date(time));
		return s == null ? "Invalid Date" : s;
	}

}
