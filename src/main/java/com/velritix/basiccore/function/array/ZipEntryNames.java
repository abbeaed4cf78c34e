package com.velritix.basiccore.function.array;

import java.util.ArrayList;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.Zipper;
import com.velritix.basiccore.value.StringArray;

// ZipDir$(zipFile$): the names of the entries of a zip file
public class ZipEntryNames extends ArrayFunction {
	public ZipEntryNames(Interpreter m) {
		super(m);
	}

	@Override
	public StringArray asCollection() {
		machine.expect(40);
		String zipPath = FileIO.stripDoubleSlash(machine.currentPath() + "/" + machine.stringExpression());
		machine.expect(41);
		if (machine.hasFailed()) return null;
		if (!FileIO.isFile(zipPath)) {
			machine.reportError(R.string.ERR_ZIPNOEXIST);
			return null;
		}
		ArrayList<String> entries = Zipper.getEntries(zipPath);
		if (entries == null) {
			int[] dims = {1};
			return new StringArray(false,dims,machine);
		}
		int[] dims = {entries.size()};
		return new StringArray(false,dims,entries.toArray(new String[0]),machine);
	}
}
