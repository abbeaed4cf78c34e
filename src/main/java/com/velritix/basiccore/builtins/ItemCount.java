/*
 * Counts the items in a delimited string through ItemList.count. The delimiter is ',' unless an
 * optional second argument supplies one.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;

public class ItemCount extends NumericFunction {
	public ItemCount(Interpreter tmachine) {
		super(tmachine);
	}

	@Override
	public double evaluate() {
		machine.expect(40);
		String itemList = machine.evalString();

		char c = ',';
		if (machine.peekToken() == 44) {
			machine.expect(44);
			String s = machine.evalString();
			// The delimiter must be exactly one character. "" or ";;" reports an error and returns
			// 0 before token 41 is consumed.
			if (s.length() != 1) {
				machine.error(R.string.ERR_INVALIDITEMDELIMITER);
				return 0;
			}
			if (s.length() > 0)
				c = s.charAt(0);
		}
		machine.expect(41);
		return (ItemList.count(itemList, c));
	}
}
