/*
 * Joins the string argument to the current directory with a slash and removes doubled slashes. It
 * then returns FileIO.getFileTime for that path as a double.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;

public class FileModifiedTime extends NumericFunction {
	public FileModifiedTime(Interpreter bc) {super(bc);}
	@Override
	public double evaluate() {
		machine.expect(40);
		String s = machine.parseString();
		machine.expect(41);
		if (machine.hasError()) return 0;
		s = FileIO.stripDoubleSlash(machine.currentDirectory() + "/" + s);
		return (double)FileIO.getFileTime(s);
	}
}
