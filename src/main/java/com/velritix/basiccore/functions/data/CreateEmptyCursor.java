/*
 * Parses empty parentheses and returns a cursor-typed value made by the constructor that is given
 * no cursor object, with no error check before returning.
 */
package com.velritix.basiccore.functions.data;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ObjectValue;

public class CreateEmptyCursor extends DataFunction {

	public CreateEmptyCursor(Interpreter m) {
		super(m);
	}

	@Override
	public ObjectValue evaluate() {

		// Token codes: 40 '(', 41 ')'
		machine.expect(40);
		machine.expect(41);

		// value type 1 is a cursor
		return new ObjectValue(1, machine);
	}

}
