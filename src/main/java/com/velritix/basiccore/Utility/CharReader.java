package com.velritix.basiccore.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

// The buffered text reader of a FileIO opened for read, which can tell whether the file is at its end.
public class CharReader extends BufferedReader {

	public CharReader(Reader in, int size) {
		super(in, size);
	}

	public boolean isAtEnd() throws IOException {
		mark(2); // a pending line feed after a carriage return is read too
		int c = read();
		reset();
		return c < 0;
	}
}
