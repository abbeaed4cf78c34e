/*
 * Returns the name of the component object taken from the argument list as a Sprite3.
 */
package com.velritix.basiccore.function.string;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Sprite3;

public class ComponentText extends StringFunction {

	public ComponentText(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		machine.expect('(');
		Sprite3 component = (Sprite3) machine.peekRawObject(17);
		machine.expect(')');
		// On a parse error an empty string is returned before the object is used.
		if (machine.hasError())
			return "";
		return component.getName();
	}

}
