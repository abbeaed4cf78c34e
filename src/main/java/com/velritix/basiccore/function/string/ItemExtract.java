/*
 * Returns the item at a given index from a delimited item list, splitting on a comma unless an
 * optional third argument supplies a single-character delimiter.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;

public class ItemExtract extends StringFunction {
	public ItemExtract(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		String list = machine.readString();
		machine.expect(',');
		int index = machine.readInt();

		char delimiter = ',';
		if (machine.peek() == ',') {
			machine.expect(',');
			String delim = machine.readString();
			// With an invalid delimiter, the error is raised and the whole list is returned
			// instead of a single item.
			if (delim.length() != 1) {
				machine.error(R.string.ERR_INVALIDITEMDELIMITER);
				return list;
			}
			if (delim.length() > 0)
				delimiter = delim.charAt(0);
		}
		machine.expect(')');

		return ItemList.extract(list, index, delimiter);
	}
}
